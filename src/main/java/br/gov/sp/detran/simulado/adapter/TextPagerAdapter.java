/*
 * Pages through text fragments, one per int in the given array: page n is a TextFragment built
 * from the array's nth value, and the page count equals the array length.
 */
package br.gov.sp.detran.simulado.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.gov.sp.detran.simulado.fragment.TextFragment;

public class TextPagerAdapter extends FragmentStatePagerAdapter {

    private final int[] infosTextIds;

    public TextPagerAdapter(int[] txtIds, FragmentManager fm) {
        super(fm);
        this.infosTextIds = txtIds;

    }

    @Override
    public Fragment getItem(int position) {
        return TextFragment.newInstance(infosTextIds[position]);
    }

    @Override
    public int getCount() {
        return infosTextIds.length;
    }

}
