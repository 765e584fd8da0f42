// Stand-in for the aboomy banner's HolderCreator (com.to.aboomy.banner, not served here): makes
// the view of one banner page from its data.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface HolderCreator {

    View createView(Context context, int index, Object data);
}
