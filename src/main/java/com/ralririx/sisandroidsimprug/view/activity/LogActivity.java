/*
 * Lists logged messages in a ListActivity whose adapter comes from LogPresenter. The options menu
 * clears the list, refreshes it or changes the connection, and tapping a row shows when that
 * message was logged.
 */
package com.ralririx.sisandroidsimprug.view.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.presenter.LogPresenter;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;

public class LogActivity extends ListActivity {

	private LogPresenter pLogPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pLogPresenter = new LogPresenter(this);
		
		setListAdapter(pLogPresenter.getLogAdapter());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.log, menu);
        return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.log_login);
		pLogPresenter.setMenuItemTitle(menuItem);
		
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
	        case R.id.log_clear:
	        	pLogPresenter.clearLogList();
	            break;
	        
	        case R.id.log_refresh:
	        	pLogPresenter.refreshLogList();
	        	break;
	        	
	        case R.id.log_login:
	        	pLogPresenter.changeConnection();
	        	break;
	        	
	        default:
	        	// Items this menu does not define fall to the framework, and its answer is
	        	// returned.
	        	result = super.onOptionsItemSelected(item);
        }

        return result;
    }
	
	@Override 
	public void onListItemClick (ListView listView, View v, int position, long id) { 
		// The row position indexes the presenter's time vector directly, so that vector must keep
		// the same order and length as the adapter's rows. Otherwise elementAt throws
		// ArrayIndexOutOfBoundsException.
		String time = pLogPresenter.getLogTime().elementAt(position);
		String logDetails = "This message was logged on " + time;
		
		Alert.showAlertDialog(this, MessageConfig.LOG_DETAILS, logDetails, MessageConfig.OK_BUTTON, null);
	}
}
