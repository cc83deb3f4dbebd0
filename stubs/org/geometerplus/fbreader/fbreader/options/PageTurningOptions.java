// Stand-in for the e-book engine: page turning settings.
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

public class PageTurningOptions {
    public final ZLBooleanOption Horizontal = new ZLBooleanOption("Options:Horizontal", true);
    public final ZLEnumOption<ZLViewEnums.Animation> Animation_2 = new ZLEnumOption<ZLViewEnums.Animation>("Options:Animation", ZLViewEnums.Animation.curl);
}
