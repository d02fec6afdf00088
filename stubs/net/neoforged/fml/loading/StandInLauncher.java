// Stand-in for the mod loader: applies the mixin configs that neoforge.mods.toml names to the classes of the game
// stand-in and the mod, and starts the stand-in client on the player's actions, one a line on standard input.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInLauncher {
    static {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try (InputStream toml = StandInLauncher.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            Matcher config = Pattern.compile("(?m)^config\\s*=\\s*\"(.+)\"").matcher(new String(toml.readAllBytes()));
            while (config.find()) Mixins.addConfiguration(config.group(1));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
    }

    /** A new client with its own copy of every game and mod class: takes an action, answers what it printed. */
    public static Function<String, String> start() throws ReflectiveOperationException {
        StandInMixinService.gameLoader = new TransformingClassLoader();
        return (Function<String, String>) StandInMixinService.gameLoader.loadClass("net.minecraft.client.main.Main").getConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        Function<String, String> client = start();
        System.out.print(client.apply(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) System.out.print(client.apply(line));
    }

    /** Defines the project's own classes (from class folders, not jars) from bytes passed through Mixin. */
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
