// Stand-in for the e-book engine: a yes/no setting kept in the app's preferences.
package org.geometerplus.zlibrary.core.options;

public class ZLBooleanOption {
    private final ZLIntegerRangeOption myOption;

    public ZLBooleanOption(String name, boolean defaultValue) {
        myOption = new ZLIntegerRangeOption(name, 0, 1, defaultValue ? 1 : 0);
    }

    public boolean getValue() {
        return myOption.getValue() == 1;
    }

    public void setValue(boolean value) {
        myOption.setValue(value ? 1 : 0);
    }
}
