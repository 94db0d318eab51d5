/*
 * Turns a CallbackHelper confirmation into navigation. On confirm it pushes BusinessSite with the
 * launcher's context and prepared map and returns true; cancel does nothing and returns false.
 */
package app.site7;

import app.navigation.BusinessSite;

import app.patch.CallbackHelper;

import cn.garmevio.framework.PageNavigator;

class ChannelAdCallback implements CallbackHelper.Callback2{
    final ChannelAdLauncher launcher;
    ChannelAdCallback(ChannelAdLauncher launcher){
        this.launcher = launcher;
    }

    @Override
    public boolean onConfirm(){
        PageNavigator.push(launcher.context, BusinessSite.class, launcher.map, 0);
        return true;
    }

    @Override
    public boolean onCancel(){
        return false;
    }
}
