/*
 * Object built through its Builder that passes a forced start on to a RoamingStarterListener. The
 * constructor installs a no-op listener, so forceStart works even if no listener is ever set. The
 * builder writes the fields directly, and build() returns the instance only once both the drawer
 * layout and the screen history are set. forceStart calls the listener's onRoamingCanStart on the
 * caller's thread.
 */
package com.telsavel.android.viamichelinmobile.roaming.fragments;

import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.menu.ui.views.CustomDrawerLayout;

public class RoamingStarter {

    private RoamingStarterListener starterListener ;
    private CustomDrawerLayout drawerLayout ;
    private ScreenHistory screenHistory;


    public RoamingStarter() {
        this.starterListener=createDefaultListener();
    }

    private RoamingStarterListener createDefaultListener(){
        return new RoamingStarterListener() {
            @Override
            public void onRoamingCanStart() {

            }
        } ;
    }

    private void notifyListener(){
       starterListener.onRoamingCanStart();
    }

    public void forceStart() {
        notifyListener();
    }

    //region interface
    interface  RoamingStarterListener {
        /**
         * Invoked synchronously from forceStart, before that method returns.
         */
        void onRoamingCanStart();
    }


    //region Builder
    public static class Builder {
        /**
         * Every setter changes this one instance, so calling build() more than once returns the
         * same object.
         */
        private final RoamingStarter roamingStarter ;

        public Builder() {
            roamingStarter = new RoamingStarter();
        }

        public Builder setListener(RoamingStarterListener listener){
            roamingStarter.starterListener = listener ;
            return this ;
        }

        public Builder setScreenHistory(ScreenHistory screenHistory){
            roamingStarter.screenHistory = screenHistory;
            return this ;
        }

        public Builder setCustomDrawerLayout(CustomDrawerLayout drawerLayout){
            roamingStarter.drawerLayout = drawerLayout ;
            return this ;
        }

        /**
         * Throws IllegalStateException for a missing drawer layout first, then for a missing
         * screen history. The listener is not checked, so it may still be the default no-op.
         */
        public RoamingStarter build(){
            if(roamingStarter.drawerLayout == null){
                throw new IllegalStateException("the drawer Layout can't be null");
            }

            if(roamingStarter.screenHistory == null){
                throw new IllegalStateException("the screen history can't be null");
            }


            return roamingStarter ;
        }
    }


   //endregion
}
