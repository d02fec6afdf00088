// Stand-in for the game's PoseStack: keeps the z of each pose.
package com.mojang.blaze3d.vertex;

import java.util.*;

public class PoseStack {
    private final Deque<Float> poses = new ArrayDeque<>(List.of(0F));

    public void pushPose() { poses.push(poses.peek()); }
    public void popPose() { poses.pop(); }
    public void translate(float x, float y, float z) { poses.push(poses.pop() + z); }
    public float last() { return poses.peek(); }
}
