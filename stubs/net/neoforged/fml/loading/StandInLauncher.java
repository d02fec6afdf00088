// Stand-in for the mod loader: applies the mixin configs that neoforge.mods.toml names, and plays the player's actions
// from standard input in the stand-in client.
package net.neoforged.fml.loading;

import java.io.*;
import java.net.URL;
import java.util.function.Function;
import java.util.regex.*;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;

public final class StandInLauncher {
    static {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try (InputStream toml = StandInLauncher.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            Matcher config = Pattern.compile("(?m)^config\\s*=\\s*\"(.+)\"").matcher(new String(toml.readAllBytes()));
            while (config.find()) Mixins.addConfiguration(config.group(1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
    }

    /** A client with its own copy of each class: it takes an action and answers what it printed. */
    public static Function<String, String> start() throws ReflectiveOperationException {
        StandInMixinService.gameLoader = new TransformingClassLoader();
        return (Function<String, String>) StandInMixinService.gameLoader.loadClass("net.minecraft.client.Minecraft").getConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        Function<String, String> client = start();
        System.out.print(client.apply(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) System.out.print(client.apply(line));
    }

    /** Defines the classes from folders, but this package's, from bytes passed through Mixin. */
    private static final class TransformingClassLoader extends ClassLoader {
        TransformingClassLoader() { super(StandInLauncher.class.getClassLoader()); }

        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                if (findLoadedClass(name) != null || url == null || !url.getProtocol().equals("file")
                        || name.startsWith(StandInLauncher.class.getPackageName())) return super.loadClass(name, resolve);
                try (InputStream in = url.openStream()) {
                    byte[] bytes = StandInMixinService.transformer.transformClassBytes(name, name, in.readAllBytes());
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
