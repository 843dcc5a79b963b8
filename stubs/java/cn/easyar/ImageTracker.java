// Stand-in for the AR engine's image tracker (cn.easyar): it holds the targets loaded into it, by
// name. Tracking needs camera frames from an initialised engine, which Engine never grants, so
// start fails and no target is ever found or lost.
package cn.easyar;

import java.util.HashMap;
import java.util.Map;

public class ImageTracker {
    private final Map<String, String> targets = new HashMap<>();

    /**
     * A target loaded again under the same name replaces the earlier one.
     */
    public void loadTarget(String name, String image) {
        targets.put(name, image);
    }

    public boolean start() {
        return false;
    }

    public void stop() {
    }
}
