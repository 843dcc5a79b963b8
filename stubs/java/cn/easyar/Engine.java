// Stand-in for the AR engine's entry point (cn.easyar.Engine): only its licence check. It accepts
// no key, so the engine is never initialised and its tracker never runs.
package cn.easyar;

import android.app.Activity;

public class Engine {

    public static boolean initialize(Activity activity, String key) {
        return false;
    }
}
