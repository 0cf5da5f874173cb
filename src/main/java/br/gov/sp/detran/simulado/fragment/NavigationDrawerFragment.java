package br.gov.sp.detran.simulado.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;

/**
 * Menu lateral com as nove seções. A activity que o hospeda recebe a posição escolhida por
 * {@link NavigationDrawerCallbacks}.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implementada pela activity que hospeda o fragment.
     */
    public interface NavigationDrawerCallbacks {
	void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    private int mCurrentSelectedPosition = 0;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onAttach(Context context) {
	super.onAttach(context);
	mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Needed for onOptionsItemSelected to receive the action bar's home (menu) button.
	setHasOptionsMenu(true);

	// Home opens on the first section. On recreation the restored section stays.
	if (savedInstanceState == null) {
	    selectItem(0);
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	mDrawerListView = (ListView) inflater.inflate(
		R.layout.fragment_navigation_drawer, container, false);
	mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
	    }
	});
	mDrawerListView.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
		android.R.layout.simple_list_item_activated_1, new String[] {
			getString(R.string.title_section1),
			getString(R.string.title_section2),
			getString(R.string.title_section3),
			getString(R.string.title_section4),
			getString(R.string.title_section5),
			getString(R.string.title_section6),
			getString(R.string.title_section7),
			getString(R.string.title_section8),
			getString(R.string.title_section9) }));
	mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
	return mDrawerListView;
    }

    public boolean isDrawerOpen() {
	return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Liga o menu ao DrawerLayout e habilita o botão home da action bar, que abre e fecha o menu.
     *
     * @param fragmentId   id deste fragment no layout da activity
     * @param drawerLayout o DrawerLayout da activity
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
	mFragmentContainerView = getActivity().findViewById(fragmentId);
	mDrawerLayout = drawerLayout;
	// The host shows the section's title when it rebuilds its options menu with the drawer closed.
	mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
	    @Override
	    public void onDrawerClosed(View drawerView) {
		getActivity().supportInvalidateOptionsMenu();
	    }

	    @Override
	    public void onDrawerOpened(View drawerView) {
		getActivity().supportInvalidateOptionsMenu();
	    }
	});

	ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	actionBar.setHomeButtonEnabled(true);
    }

    private void selectItem(int position) {
	mCurrentSelectedPosition = position;
	if (mDrawerListView != null) {
	    mDrawerListView.setItemChecked(position, true);
	}
	if (mDrawerLayout != null) {
	    mDrawerLayout.closeDrawer(mFragmentContainerView);
	}
	mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
	    if (isDrawerOpen()) {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	    } else {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	    }
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }
}
