// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.advancements;

/** Vanilla advancements here have one criterion, so progress is done or not. */
public class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    /**
     * The criterion name is ignored here; Minecraft's returns false for a criterion the
     * advancement lacks.
     */
    public boolean grantProgress(String criterionName) {
        boolean granted = !done;
        done = true;
        return granted;
    }
}
