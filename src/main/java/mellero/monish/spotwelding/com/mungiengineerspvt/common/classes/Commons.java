package mellero.monish.spotwelding.com.mungiengineerspvt.common.classes;

import android.content.Context;

/**
 * Shared helpers of the screens; they construct it and call nothing on it yet.
 */
public class Commons {

    public Commons(Context context) {
    }
}
