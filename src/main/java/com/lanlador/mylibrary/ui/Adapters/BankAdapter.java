/*
 * Supplies the two pages of a tabbed pager, a bank request page and its history, titled from
 * tabtitles. Both fragments are built once with the adapter and handed back by every getItem call.
 * getItemPosition returns POSITION_NONE, so a notifyDataSetChanged makes the pager drop and re-add
 * both pages.
 */
package com.lanlador.mylibrary.ui.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanlador.mylibrary.ui.Fragments.SubBankFragment;
import com.lanlador.mylibrary.ui.Fragments.SubBankHistoryFragment;

public class BankAdapter extends FragmentStatePagerAdapter {

    private SubBankFragment bankFragment = SubBankFragment.newInstance("", "");
    private SubBankHistoryFragment historyFragment = SubBankHistoryFragment.newInstance("", "");
    private String tabtitles[] = new String[]{"Bank Request", "History"};

    public BankAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return bankFragment;
        } else if (position == 1) {
            return historyFragment;
        } else {
            // Not reached while getCount returns 2.
            return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 and 1 throw, since the array holds two titles.
        return tabtitles[position];
    }
}
