/*
 * Route whose launch defers to DetailPage.launch, always handing it null instead of the caller's
 * map.
 */
package app.community2;

import android.content.Context;

import java.util.HashMap;

public class EmptyRoute extends DetailPage {
    public EmptyRoute() {

    }


    // The given parameters are dropped.
    @Override
    public void launch(Context context, HashMap<String, Object> params) {
        super.launch(context, null);
    }

}
