// Stand-in for the e-book engine: an integer setting kept in the app's preferences, clamped to a range.
package org.geometerplus.zlibrary.core.options;

import android.content.Context;
import android.content.SharedPreferences;

public class ZLIntegerRangeOption {
    private static SharedPreferences ourPreferences;
    public final int MinValue;
    public final int MaxValue;
    private final String myName;
    private int myValue;

    public static void init(Context context) {
        ourPreferences = context.getSharedPreferences("fbreader_options", Context.MODE_PRIVATE);
    }

    public static SharedPreferences preferences() {
        return ourPreferences;
    }

    public ZLIntegerRangeOption(String name, int minValue, int maxValue, int defaultValue) {
        myName = name;
        MinValue = minValue;
        MaxValue = maxValue;
        myValue = ourPreferences != null ? ourPreferences.getInt(name, defaultValue) : defaultValue;
    }

    public int getValue() {
        return myValue;
    }

    public void setValue(int value) {
        myValue = Math.max(MinValue, Math.min(MaxValue, value));
        if (ourPreferences != null) {
            ourPreferences.edit().putInt(myName, myValue).apply();
        }
    }
}
