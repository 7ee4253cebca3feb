/*
 * Magazine grid limited to those whose id is among MagazineResInfo's ids; loading, layout and
 * opening come from MagazineListFragment unchanged.
 */
package com.jaltetix.fragment.library.thisdevice;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.MagazineListFragment;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;

/**
 * The magazines read on this device.
 */
public class OnThisDeviceFragment extends MagazineListFragment {

    public static OnThisDeviceFragment newFragment() {
        return new OnThisDeviceFragment();
    }

    @Override
    protected boolean accept(Magazine magazine) {
        return MagazineResInfo.getInstance().getIds().contains(magazine.getId());
    }
}
