/*
 * Builds and drives the main navigation screen: three nested sliding drawers (tab, main menu with
 * a paged grid, and sub-menu), a student picker and a More menu. showToScreen must run first,
 * because it inflates the layout, binds every widget field and registers this object as the
 * listener for drawers, buttons, grid and quick actions. Drawer locks and the tab handle's size
 * are kept consistent across openMainDrawer, closeMainDrawer and the shared open and close
 * callbacks. The presenter calls back through MainMenuInterface to build sub-menus and move
 * drawers. Picking a student switches the active user in AppData and reloads the current module
 * for that user.
 */
package com.ralririx.sisandroidsimprug.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.AppData;
import com.ralririx.sisandroidsimprug.app.config.ModuleConfig;
import com.ralririx.sisandroidsimprug.model.MainMenuData;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ImageLoader;
import com.ralririx.sisandroidsimprug.model.utils.ViewUtils;
import com.ralririx.sisandroidsimprug.presenter.MainMenuPresenter;
import com.ralririx.sisandroidsimprug.view.activity.LogActivity;
import com.ralririx.sisandroidsimprug.view.adapter.MenuPagerAdapter;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;
import com.ralririx.sisandroidsimprug.view.interfaces.MainMenuInterface;
import com.ralririx.sisandroidsimprug.view.widget.TabSlidingDrawer;
import com.ralririx.sisandroidsimprug.view.widget.quickaction.ActionItem;
import com.ralririx.sisandroidsimprug.view.widget.quickaction.QuickAction;

public class MainMenuView extends BaseView 
implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, View.OnClickListener, View.OnLongClickListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener, MainMenuInterface
{
	public static String TAG = "MainMenuView";
	
	//Presenter for this View
	private MainMenuPresenter pMainMenuPresenter;
	
	//Resources
	private SlidingDrawer sdMainMenuDrawer;
	private Button btnMainMenuHandler;
	private ViewPager vpMainMenuContent; //Slide-able menu contents (fragment)
	private SlidingDrawer sdSubMenuDrawer; //Child Drawer
	private Button btnSubMenuHandler;
	private RelativeLayout rlSubMenuContent; 
	private ImageView ivSubMenuIcon;
	private TextView tvSubMenuTitle;
	private ScrollView svSubMenuLayout;
	private TabSlidingDrawer sdTabMenuDrawer;
	private Button btnTabMenuHandler;
	private Button btnStudentName; //Child Selection
	private Button btnMenu;
	private Button btnMore;
	//End Resources
	
	//Variables
	private MainMenuData mMainMenu; //Menu Data
	private String mFirstName; //First Name of current active user
	private int mUserStatus; //User status (child or other)
	private MainInterface iMainInterface; // for pushing module
	// fragment
	private MenuPagerAdapter mMenuPagerAdapter; // adapter for fragment (menu)
	// end fragment
	private boolean mMenuLongClicked; // for determining if menu button is long clicked
	private QuickAction qaMore;
	private QuickAction qaStudent;
	private boolean mOpenDrawer; //for determining whether or not to open the tab drawer upon login
	//End Variables
	
	//For submenu
	private RelativeLayout rlSubMenuGroup;
	private Button btnSubMenuContent;
	/**
	 * Id of the previously added sub-menu button; 0 means the next button is the first of its
	 * group.
	 */
	private int mLastSubID;
	//End
	
	public MainMenuView(Context context, String firstName, MainMenuData mainMenu, int userStatus, boolean shouldOpenDrawer, MainInterface iMainInterface)
	{
		super(context);
		// The presenter gets this view so it can call back through MainMenuInterface. Widget
		// fields stay null until showToScreen runs.
		pMainMenuPresenter = new MainMenuPresenter(context, userStatus, this);
		mFirstName = firstName;
		mMainMenu = mainMenu;
		mUserStatus = userStatus;
		this.iMainInterface = iMainInterface;
		mMenuLongClicked = false;
		mOpenDrawer = shouldOpenDrawer;
	}
	
	/**
	 * Switches the active user in AppData, refreshes the name button and reloads the pager with
	 * that user's menu. AppData.setLoginUser must come first because every later read takes the
	 * active user's data. Failures are logged, not rethrown, so the caller carries on even if the
	 * switch stopped partway.
	 */
	private void setChildFocus(int childIndex)
	{
		try
		{
			//Change to the new active user
			AppData.setLoginUser(childIndex);
			
			//Get data of the new active user
			mFirstName = AppData.getActiveUserData().getFirstName();
			setStudentButton();
			mMainMenu = AppData.getActiveMainMenu();
			
			mMenuPagerAdapter.setNewMenu(mMainMenu);
			// The grid item listener is set again after the adapter takes the new menu, so grid
			// taps keep reaching onItemClick.
			mMenuPagerAdapter.getGridView().setOnItemClickListener(this);
			
			// Dropping the pager's child views and notifying its adapter makes the ViewPager
			// rebuild its pages from the new menu.
			vpMainMenuContent.removeAllViews();
			vpMainMenuContent.getAdapter().notifyDataSetChanged();
			vpMainMenuContent.invalidate();
			
			pMainMenuPresenter.addLog(TAG, LoggerPersistence.INFO, "Child focus has changed.");
		}
		catch(Exception e)
		{
			pMainMenuPresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while changing child focus.\n" + e.getMessage());
		}
	}
	
	/**
	 * Takes three drawable resource ids from the presenter: one for backgrounds, one for drawer
	 * handles and one for the top buttons. It applies each to every widget of that kind and needs
	 * the fields bound by showToScreen.
	 */
	private void setColors()
	{
		int drawableBackground = pMainMenuPresenter.getDrawableBackground();
		int drawableHandler = pMainMenuPresenter.getDrawableHandler();
		int drawableButton = pMainMenuPresenter.getDrawableButton();
		
		vpMainMenuContent.setBackgroundResource(drawableBackground);
		rlSubMenuContent.setBackgroundResource(drawableBackground);
		btnMainMenuHandler.setBackgroundResource(drawableHandler);
		btnSubMenuHandler.setBackgroundResource(drawableHandler);
		btnTabMenuHandler.setBackgroundResource(drawableHandler);		
		btnStudentName.setBackgroundResource(drawableButton);
		btnMenu.setBackgroundResource(drawableButton);
		btnMore.setBackgroundResource(drawableButton);
	}

	/**
	 * Collapses the tab handle to zero size with no background and locks the tab drawer, so it
	 * cannot be dragged while the main drawer is open.
	 */
	public void openMainDrawer()
	{
		//For Empty View on sdTabMenuDrawer's Handle
		
		btnTabMenuHandler.setBackgroundResource(0);
        btnTabMenuHandler.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
        
		sdTabMenuDrawer.lock();
		sdMainMenuDrawer.animateOpen();
	}
	
	/**
	 * Restores only the tab handle's background. Its size comes back in onDrawerClosed once the
	 * main drawer reports closed.
	 */
	public void closeMainDrawer()
	{
		sdMainMenuDrawer.animateClose();
		
		//sdTabMenuDrawer's Handle Fix
		int drawableHandler = pMainMenuPresenter.getDrawableHandler();
		btnTabMenuHandler.setBackgroundResource(drawableHandler);
		
        sdTabMenuDrawer.unlock();	
	}

	public SlidingDrawer getMainDrawer()
	{
		return sdMainMenuDrawer;
	}
	
	public SlidingDrawer getSubDrawer()
	{
		return sdSubMenuDrawer;
	}
	
	public SlidingDrawer getTabDrawer()
	{
		return sdTabMenuDrawer;
	}
	
	/**
	 * More items use the ModuleConfig ids, which onItemClick matches. Student items use the user index
	 * 0..count-1 as id, so onItemClick can pass it straight to setChildFocus.
	 */
	private void setQuickAction()
	{
		//Initialize QuickActions
		qaStudent = new QuickAction(mContext, QuickAction.TYPE_CHILDREN, mUserStatus);
		qaMore = new QuickAction(mContext, QuickAction.TYPE_MORE, mUserStatus);
		
		//Options for qaMore
		ActionItem aiLogout = new ActionItem(ModuleConfig.LOGOUT_ID, ModuleConfig.LOGOUT, pMainMenuPresenter.getDrawableLogout());
		ActionItem aiAbout = new ActionItem(ModuleConfig.ABOUT_ID, ModuleConfig.ABOUT, pMainMenuPresenter.getDrawableAbout());
		ActionItem aiFeedback = new ActionItem(ModuleConfig.FEEDBACK_ID, ModuleConfig.FEEDBACK, pMainMenuPresenter.getDrawableFeedback());

		qaMore.addActionItem(aiLogout);
		qaMore.addActionItem(aiAbout);
		qaMore.addActionItem(aiFeedback);
		//For child navigation
		for(int i = 0; i < pMainMenuPresenter.getUserCount(); i++)
		{
			ActionItem aiStudent = new ActionItem(i, pMainMenuPresenter.getFirstName(i), pMainMenuPresenter.getChildPhoto(i));	
			qaStudent.addActionItem(aiStudent);
		}
		
		//Set QuickAction listeners
		qaStudent.setOnActionItemClickListener(this);
		qaMore.setOnActionItemClickListener(this);
	}
	
	/**
	 * Shows mFirstName on the student button with the presenter's icon above the text;
	 * setChildFocus calls it again after a user switch.
	 */
	private void setStudentButton()
	{
		btnStudentName.setText(mFirstName);
		btnStudentName.setSelected(true);
		btnStudentName.setCompoundDrawablesWithIntrinsicBounds(0, pMainMenuPresenter.getDrawableStudentName(), 0, 0);
	}
	
	/**
	 * Inflates the main menu into the main layout, not the module area, and binds every widget
	 * before any listener, adapter, quick action or color is set up. Every other method here
	 * depends on these fields. An exception is logged, and the screen stays as far as building had
	 * got.
	 */
	@Override
	public void showToScreen(MainInterface iMainInterface)
	{
		try
		{
			//Get the current activity
			Activity currActivity = pMainMenuPresenter.getActivity();
			
			//Inflate the layout
			currActivity.getLayoutInflater().inflate(R.layout.main_menu, iMainInterface.getMainLayout());
			iMainInterface.getModuleContent().setVisibility(View.VISIBLE);
			iMainInterface.getMapLayout().setVisibility(View.INVISIBLE);
			
			//Identify resources
			sdMainMenuDrawer = (SlidingDrawer) currActivity.findViewById(R.id.sdMainMenuDrawer);
			btnMainMenuHandler = (Button) currActivity.findViewById(R.id.btnMainMenuHandler);
			vpMainMenuContent = (ViewPager) currActivity.findViewById(R.id.vpMainMenuContent);
			sdSubMenuDrawer = (SlidingDrawer) currActivity.findViewById(R.id.sdSubMenuDrawer);
			btnSubMenuHandler = (Button) currActivity.findViewById(R.id.btnSubMenuHandler);
			rlSubMenuContent = (RelativeLayout) currActivity.findViewById(R.id.rlSubMenuContent);
			ivSubMenuIcon = (ImageView) currActivity.findViewById(R.id.ivSubMenuIcon);
			tvSubMenuTitle = (TextView) currActivity.findViewById(R.id.tvSubMenuTitle);
			svSubMenuLayout = (ScrollView) currActivity.findViewById(R.id.svSubMenuLayout);
			sdTabMenuDrawer = (TabSlidingDrawer) currActivity.findViewById(R.id.sdTabMenuDrawer);
			btnTabMenuHandler = (Button) currActivity.findViewById(R.id.btnTabMenuHandler);
			btnStudentName = (Button) currActivity.findViewById(R.id.btnStudentName);
			btnMenu = (Button) currActivity.findViewById(R.id.btnMenu);
			btnMore = (Button) currActivity.findViewById(R.id.btnMore);
			
			// set pager adapter
			mMenuPagerAdapter = new MenuPagerAdapter(mContext, mMainMenu);
			
			//Set OnDrawerOpenListeners
			sdMainMenuDrawer.setOnDrawerOpenListener(this);
			sdMainMenuDrawer.setOnDrawerCloseListener(this);
			sdSubMenuDrawer.setOnDrawerOpenListener(this);
			sdSubMenuDrawer.setOnDrawerCloseListener(this);
			ivSubMenuIcon.setOnClickListener(this);
			//End Drawer Opener
			
			//Set OnTabDrawerOpenListeners	
	        sdTabMenuDrawer.setOnDrawerOpenListener(this);
	        sdTabMenuDrawer.setOnDrawerCloseListener(this);
	        btnStudentName.setOnClickListener(this);
	        btnMenu.setOnClickListener(this);
	        btnMore.setOnClickListener(this);
	        btnMenu.setOnLongClickListener(this);
	        btnMore.setOnLongClickListener(this);
	        mMenuPagerAdapter.getGridView().setOnItemClickListener(this);
	        
	        //Set pager adapter on view pager
	        vpMainMenuContent.setAdapter(mMenuPagerAdapter);
	        //Set Student Button
	        setStudentButton();
	        //Set Quick Action
	        setQuickAction();
	        //Set color
	        setColors();
			
			// The tab drawer opens first. openMainDrawer then opens the main drawer and locks the
			// tab drawer under it.
			if(mOpenDrawer)
			{
				sdTabMenuDrawer.animateOpen();
				openMainDrawer();
			}
		}
		catch(Exception e)
		{
			pMainMenuPresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while pushing " + TAG + " to the screen.\n" + e.getMessage());
		}
	}
	
	/**
	 * Loads the icon from url into the sub-menu header, using a new ImageLoader on each call, and
	 * sets the header title.
	 */
	@Override
	public void setIconAndTitle(String url, String title)
	{
		ImageLoader ilSubIconLoader = new ImageLoader(mContext);
		ilSubIconLoader.displayImage(url, ivSubMenuIcon);
		tvSubMenuTitle.setText(title);
	}
	
	/**
	 * Starts a new, empty sub-menu group and locks the main drawer. setSubMenuItem and showSubMenu
	 * both use this group, so this must be called first.
	 */
	@Override
	public void makeSubGroupLayout()
	{
		rlSubMenuGroup = new RelativeLayout(mContext);
		sdMainMenuDrawer.lock();
	}
	
	/**
	 * Adds a full-width button with the given id to the current group, placed below the previous
	 * one. With ids 5, 7 and 9, button 5 sits at the top, 7 below 5, and 9 below 7.
	 * btnSubMenuContent is replaced each time, so getSubMenuButton returns only the last button.
	 */
	@Override
	public void setSubMenuItem(int id, String desc)
	{
		btnSubMenuContent = new Button(mContext);
		btnSubMenuContent.setId(id);
		btnSubMenuContent.setText(desc);
	
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// An mLastSubID of 0 marks the first button of a group, which gets no BELOW rule.
		if(mLastSubID != 0)
	        lp.addRule(RelativeLayout.BELOW, mLastSubID);
		mLastSubID = id;
		
		rlSubMenuGroup.addView(btnSubMenuContent, lp);
	}
	
	/**
	 * A ScrollView holds only one direct child, so any earlier group is removed before the new one
	 * is added. Resetting mLastSubID afterwards lets the next group start at the top.
	 */
	@Override
	public void showSubMenu()
	{
		if (svSubMenuLayout.getChildCount() > 0)
			svSubMenuLayout.removeAllViews();
		
		svSubMenuLayout.addView(rlSubMenuGroup, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
		
		sdSubMenuDrawer.animateOpen();
		mLastSubID = 0;
	}
	
	@Override
	public Button getSubMenuButton() 
	{
		return btnSubMenuContent;
	}
	
	@Override
	public void clearModuleContent()
	{
		// Empties the shared module area so the next module's layout is inflated into a bare
		// container.
		iMainInterface.getModuleContent().removeAllViews();
	}
	
	@Override
	public void openAllDrawers()
	{
		// Each drawer is opened only if it is closed, and it is unlocked first.
		if(!sdTabMenuDrawer.isOpened())
		{
			sdTabMenuDrawer.unlock();
			sdTabMenuDrawer.animateOpen();
		}
		if(!sdMainMenuDrawer.isOpened())
		{
			sdMainMenuDrawer.unlock();
			sdMainMenuDrawer.animateOpen();
		}
	}
	
	@Override
	public void closeAllDrawers()
	{
		// Closes from the inside out. First the sub-menu drawer, unlocking the main drawer it had
		// locked. Then the main drawer through closeMainDrawer, which also restores and unlocks
		// the tab drawer. Then the tab drawer.
		if(sdSubMenuDrawer.isOpened())
		{
			sdMainMenuDrawer.unlock();
			sdSubMenuDrawer.animateClose();
		}
		if(sdMainMenuDrawer.isOpened())
		{
			closeMainDrawer();
		}
		if(sdTabMenuDrawer.isOpened())
		{
			sdTabMenuDrawer.animateClose();
		}
	}
	
	// Event Handler
	@Override
	public void onClick(View v) 
	{
		// One handler serves every view registered in showToScreen, told apart by view id.
		switch(v.getId())
		{
			// Tapping the sub-menu icon closes the sub-menu and frees the main drawer, which
			// opening the sub-menu had locked.
			case R.id.ivSubMenuIcon:	
	        	sdSubMenuDrawer.animateClose();
	        	sdMainMenuDrawer.unlock();
	        	break;
			case R.id.btnStudentName:
				qaStudent.showQuickAction(v);
				break;
			case R.id.btnMenu:
				//Open Menu Drawer
				if((!sdSubMenuDrawer.isOpened()) && (!sdSubMenuDrawer.isMoving()))
				{
					if(!sdMainMenuDrawer.isOpened())
					{							
						openMainDrawer();
					}
					else if (sdMainMenuDrawer.isOpened())
					{
						closeMainDrawer();
					}		
				}
				
				break;
			case R.id.btnMore:
				qaMore.showQuickAction(v);
				break;
			default:
				break;
		}		
	}

	// Long clicking Menu and then More opens the log screen
	@Override
	public boolean onLongClick(View v) 
	{
		// mMenuLongClicked stays set until More is long-clicked, so other taps in between do not
		// reset it. Returning false leaves the long click unconsumed, so Android still delivers
		// the normal click and onClick runs for both buttons.
		switch(v.getId())
		{
			case R.id.btnMenu:
				mMenuLongClicked = true;
				break;
			case R.id.btnMore:
				if(mMenuLongClicked)
				{
					mMenuLongClicked = false;
					pMainMenuPresenter.startActivity(LogActivity.class, false);
				}
				break;
			default:
				break;
		}
		return false;
	}

	//Drawer Open/Close Listener
	@Override
	public void onDrawerClosed() 
	{
		// This callback serves all three drawers, so it checks drawer state rather than which
		// drawer closed. With the main drawer closed, the tab handle regains its background and a
		// 32 dp height. At density 1.5 that is (int)(32 × 1.5 + 0.5) = 48 pixels.
		if(!sdMainMenuDrawer.isOpened())
		{
			//sdTabMenuDrawer's Handler Fix
			int drawableHandler = pMainMenuPresenter.getDrawableHandler();
			btnTabMenuHandler.setBackgroundResource(drawableHandler);
			int pixels = (int) (32 * mContext.getResources().getDisplayMetrics().density + 0.5f);
	        btnTabMenuHandler.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
	                pixels));
	        
	        sdTabMenuDrawer.unlock();	
	    }
		else
		{
			 // The main drawer is still open, so another drawer closed. The main drawer is
			 // unlocked so it can be dragged again.
			 sdMainMenuDrawer.unlock();
		}
	}
	
	@Override
	public void onDrawerOpened() 
	{
		// An open main drawer locks the tab drawer and hides its handle. An open sub-menu drawer
		// locks the main drawer beneath it.
		if(sdMainMenuDrawer.isOpened())
	    {
			sdTabMenuDrawer.lock();
	        btnTabMenuHandler.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
	    }
		if(sdSubMenuDrawer.isOpened())
	    {
			sdMainMenuDrawer.lock();
	    }
	}
	//eof Drawer Open/Close Listener

	//Quick Action Click Listener
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) 
	{
		// Student items carry the user index as their action id; picking the user who is already
		// active does nothing.
		if(source == qaStudent)
		{
			if(actionId != AppData.getActiveUserIndex())
			{
				//Set the Child Focus
				setChildFocus(actionId);
				
				//Current Module
				String moduleName = AppData.getActiveModuleName();
				
				// While About or Feedback is showing, the screen is left as it is. Any other
				// module is cleared and rebuilt for the new user.
				if(!moduleName.equals(ModuleConfig.ABOUT) && !moduleName.equals(ModuleConfig.FEEDBACK))
				{
					//Clear Module Content 
					clearModuleContent();
					
					//if Module's name is stored on Active Main Menu 
					if(mMainMenu.contains(moduleName))
					{
						//Get the module's Layout
						BaseView view = ViewUtils.getModuleView(mContext, moduleName, actionId);
						// mMainMenu was replaced by setChildFocus, and it holds the current
						// module. The module is rebuilt for actionId, which is now the active user
						// index.
						view.showToScreen(iMainInterface);
						
						//Close all drawers
						closeAllDrawers();
					}
					else
					{
						//Active Main Menu doesn't contain the current Module (moduleName)
						iMainInterface.setModuleTitle(ModuleConfig.TIME_TABLE);
						// The title switches to the timetable label, and the view is built for
						// whatever module AppData now reports as active.
						BaseView view = ViewUtils.getModuleView(mContext, AppData.getActiveModuleName(), AppData.getActiveUserIndex());
						view.showToScreen(iMainInterface);
						
						//Leave the drawers open because the Active Main Menu doesn't contain the current Module (moduleName)
						openAllDrawers();	
					}
				}
			}
		}
		else if(source == qaMore)
		{
			// More items are told apart by the ModuleConfig ids given in setQuickAction.
			if(actionId == ModuleConfig.LOGOUT_ID) // Log out
			{
				pMainMenuPresenter.logout();
			}
			else if(actionId == ModuleConfig.ABOUT_ID) // About
			{
				//Clear Module Content 
				clearModuleContent();
				
				//Close all drawers
				closeAllDrawers();
				
				// Recording ABOUT as the active module also makes a later student switch keep this
				// screen, through the module-name check above.
				iMainInterface.setModuleTitle(ModuleConfig.ABOUT);
				AppData.setActiveModuleName(ModuleConfig.ABOUT);
				
				//Get the module's Layout
				AboutView aboutView = new AboutView(mContext, mUserStatus);
				aboutView.showToScreen(iMainInterface);
			}
			else if(actionId == ModuleConfig.FEEDBACK_ID) // Give Feedback
			{
				//Clear Module Content 
				clearModuleContent();
				
				//Close all drawers
				closeAllDrawers();
				
				// As with About, FEEDBACK becomes the active module, so a student switch keeps
				// this screen.
				iMainInterface.setModuleTitle(ModuleConfig.FEEDBACK);
				AppData.setActiveModuleName(ModuleConfig.FEEDBACK);
				
				//Get the module's Layout
				FeedbackView feedback = new FeedbackView(mContext, mUserStatus);
				feedback.showToScreen(iMainInterface);
			}
		}
	}
	//eof Quick Action Click Listener

	// on item click, open the appropriate screen
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) 
	{
		// Grid taps are ignored while the sub-menu drawer is open. Otherwise the presenter handles
		// the chosen item, using the main interface to push a module.
		if(!sdSubMenuDrawer.isOpened())
		{
			pMainMenuPresenter.onItemClick(parent, v, position, iMainInterface);
		}
	}
	
	@Override
	public void refreshModule(boolean shouldReload) 
	{
	}
}
