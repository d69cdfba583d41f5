/*
 * Mutable holder for one GLOBALMENU button: which slot it is, its view and image resource ids, its
 * label and link, and whether a tap plays a sound. Each field starts at null, zero or false until
 * its setter runs.
 */
package jp.co.obraria.android.lib.social.globalmenu;

import jp.co.obraria.android.lib.social.Consts;

/**
 * GLOBALMENUのボタン1つ分の情報.
 */
public class GlobalMenuModel {
    /**
     * The slot in Consts.GLOBALMENU_NUMBER that this entry describes.
     */
    private Consts.GLOBALMENU_NUMBER mManagementId;
    /**
     * View id of the button; the tests expect R.id.lib_social_04 for the fifth entry.
     */
    private int mResourceId;
    private int mImageId;
    private String mGlobalMenuLinkLabel;
    private String mGlobalMenuLink;
    private boolean mPlaySoundMode;

    public Consts.GLOBALMENU_NUMBER getManagementId() {
        return mManagementId;
    }

    public void setManagementId(Consts.GLOBALMENU_NUMBER managementId) {
        mManagementId = managementId;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public void setGlobalMenuLinkLabel(String globalMenuLinkLabel) {
        mGlobalMenuLinkLabel = globalMenuLinkLabel;
    }

    public String getGlobalMenuLink() {
        return mGlobalMenuLink;
    }

    public void setGlobalMenuLink(String globalMenuLink) {
        mGlobalMenuLink = globalMenuLink;
    }

    public boolean getPlaySoundMode() {
        return mPlaySoundMode;
    }

    public void setPlaySoundMode(boolean playSoundMode) {
        mPlaySoundMode = playSoundMode;
    }
}
