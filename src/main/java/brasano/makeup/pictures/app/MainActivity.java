/*
 * Shows the launcher list from R.array.main_entries and routes each tap by its position. The first
 * positions open the matching gallery screen through Navigator's ad flow, and any later position
 * runs the store entry. As the root screen it names no parent class, so Up stays off and Home
 * falls through to the superclass.
 */
package brasano.makeup.pictures.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the six galleries and the store entry (R.array.main_entries, in this order).
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {

	/**
	 * A list position is an index into this array, so the first rows of main_entries must name
	 * these galleries in this same order.
	 */
	private static final Class<?>[] GALLERIES = {Gallery80672.class, Gallery80673.class, Gallery80674.class,
			Gallery80675.class, Gallery80676.class, Gallery80677.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate calls setContentView() below, so R.id.list can only be found after it
		// returns.
		super.onCreate(savedInstanceState);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.main_entries)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 5 open a gallery. Position 6, and any position past it, runs the store
		// link instead.
		if (position < GALLERIES.length) {
			Navigator.navigate(this, new Intent(this, GALLERIES[position]));
		} else {
			new Market218931().runIntent(this);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Main";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// With no names, getParentClass returns null, so onOptionsItemSelected hands Home on to
		// FragmentActivity.
		return new String[0];
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
}
