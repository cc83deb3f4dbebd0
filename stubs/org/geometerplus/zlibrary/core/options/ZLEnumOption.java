// Stand-in for the e-book engine: a choice among an enum's values kept in the app's preferences.
package org.geometerplus.zlibrary.core.options;

public class ZLEnumOption<T extends Enum<T>> {
    private final T[] myValues;
    private final ZLIntegerRangeOption myOption;

    public ZLEnumOption(String name, T defaultValue) {
        myValues = defaultValue.getDeclaringClass().getEnumConstants();
        myOption = new ZLIntegerRangeOption(name, 0, myValues.length - 1, defaultValue.ordinal());
    }

    public T getValue() {
        return myValues[myOption.getValue()];
    }

    public void setValue(T value) {
        myOption.setValue(value.ordinal());
    }
}
