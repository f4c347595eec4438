package com.telsavel.android.viamichelinmobile.common.displays.confs;

/**Communiquer la visibilité d'un écran ou de ses composants.
 */
public interface IDisplayConf {
    /**
     * @return <code>true</code> si <code>visible</code>, <code>false</code> sinon.
     */
    public Boolean isVisible();
}
