/*
 * Builds the main screen header and its two popups, a quick-action menu of navigation items and a
 * hotline info panel. Construction inflates the header layout and creates both popups, then wires
 * click listeners. Some listeners toggle the popups; the others forward menu choices to a
 * controller supplied later through setController. refreshMenuItemsVisibility sets which menu
 * items appear, partly from whether the user is registered. onBackPressesed lets the host close an
 * open popup on back before handling back itself.
 */
package com.sylelix.epodroznik.android.ui.components.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.UserProfileManager;
import com.sylelix.epodroznik.android.ui.components.HotLineInfoView;
import com.sylelix.epodroznik.android.ui.components.QuickAction;

public class MainActivityHeader extends RelativeLayout {

	private QuickAction quickAction;
	private QuickAction hotLineAction;
	private View quickActionButton;

	private IMainStateHeaderController controller;


	public MainActivityHeader(Context context) {
		this(context, null);
	}

	public MainActivityHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here. The layout must be inflated and the popups created
	 * before retrieveComponenets runs, because it looks up views in the header and in the
	 * quick-action popup.
	 */
	public MainActivityHeader(Context context, AttributeSet attrs,
							  int defStyle) {
		super(context, attrs, defStyle);

		initializeLayoutBasics(context);
		retrieveComponenets();
	}

	private void initializeLayoutBasics(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.component_header, this);

		quickAction = new QuickAction(context,
				R.layout.component_header_main_menu);
		quickAction.setContentView(R.layout.dialog_quick_action_header);
		hotLineAction = new QuickAction(context,
				R.layout.component_header_infoline_menu);
		HotLineInfoView hotLineInfo = new HotLineInfoView(context);
		// The hotline content is filled only here, once, from the app properties at construction
		// time.
		hotLineInfo.fill(DI.INSTANCE.getAppProperties().getHotLineInfo());

		hotLineAction.setContentView(hotLineInfo);
	}

	private void retrieveComponenets() {
		quickActionButton = findViewById(R.id.quickActionButton);
		quickActionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quickAction.isShowing()) {
					quickAction.hide();
				} else {
					quickAction.showAtLocation(Gravity.NO_GRAVITY,
							Gravity.NO_GRAVITY, 0, MainActivityHeader.this);
				}

			}
		});

		View hotlineButton = findViewById(R.id.hotline_button);
		// The hotline button may be absent from the layout, so it is null-checked; the
		// quick-action and help buttons are used without a check.
		if (hotlineButton != null) {
			hotlineButton.setVisibility(View.VISIBLE);
			hotlineButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hotLineAction.isShowing()) {
						hotLineAction.hide();
					} else {
						hotLineAction.showAtLocation(Gravity.NO_GRAVITY,
								Gravity.NO_GRAVITY, 0, MainActivityHeader.this);
					}
				}
			});
		}

		// One listener is shared by every menu item and by the header help button, and it
		// dispatches on the clicked view's id. setController must be called before any of these
		// views can be clicked, because controller is used without a null check.
		OnClickListener menuListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.header_quick_action_about:
					controller.onGoToAbout();
					break;
				case R.id.header_quick_action_my_account:
					controller.onGoToMyAccount();
					break;
				case R.id.header_quick_action_settings:
					controller.onGoToPreferences();
					break;
				case R.id.header_quick_action_moneybox:
					controller.onGoToMoneyBox();
					break;
				// Logout returns before hiding the menu, so the popup is left as it is. Every
				// other case, including an unmatched id, reaches hideQuickActionMenu.
				case R.id.header_quick_action_logout: {
					controller.logOutUser();
					return;
				}
				case R.id.header_quick_action_connection_searching:
					controller.onGoToSearchConnection();
					break;
				case R.id.header_quick_action_time_tables:
					controller.onGoToSearchTimeTable();
					break;
				case R.id.header_quick_action_tickets:
					controller.onGoToTickets();
					break;
				// The header help button and the menu help item trigger the same action.
				case R.id.helpButton:
				case R.id.header_quick_action_help: {
					controller.showHelp();
					break;
				}
				}
				hideQuickActionMenu();
			}
		};
		View myAccountMenu = quickAction
				.findViewById(R.id.header_quick_action_my_account);
		myAccountMenu.setOnClickListener(menuListener);
		View settingsMenu = quickAction
				.findViewById(R.id.header_quick_action_settings);
		settingsMenu.setOnClickListener(menuListener);
		View moneyboxMenu = quickAction
				.findViewById(R.id.header_quick_action_moneybox);
		moneyboxMenu.setOnClickListener(menuListener);
		View logoutMenu = quickAction
				.findViewById(R.id.header_quick_action_logout);
		logoutMenu.setOnClickListener(menuListener);
		View aboutMenu = quickAction
				.findViewById(R.id.header_quick_action_about);
		aboutMenu.setOnClickListener(menuListener);
		View connectionSearchingMenu = quickAction
				.findViewById(R.id.header_quick_action_connection_searching);
		connectionSearchingMenu.setOnClickListener(menuListener);
		View timesTablesSearchingMenu = quickAction
				.findViewById(R.id.header_quick_action_time_tables);
		timesTablesSearchingMenu.setOnClickListener(menuListener);
		View ticketsMenu = quickAction
				.findViewById(R.id.header_quick_action_tickets);
		ticketsMenu.setOnClickListener(menuListener);
		View helpMenu = quickAction.findViewById(R.id.header_quick_action_help);
		helpMenu.setOnClickListener(menuListener);

		final View helpButton = findViewById(R.id.helpButton);
		helpButton.setOnClickListener(menuListener);

		// Applies the first visibility pass once the listeners are in place.
		refreshMenuItemsVisibility();
	}

	public void hideQuickActionMenu() {
		quickAction.hide();
	}

	public void showQuickActionMenu() {
		quickAction.showAtLocation(Gravity.NO_GRAVITY, Gravity.NO_GRAVITY, 0,
				MainActivityHeader.this);
	}

	public boolean isQuickActionShowing() {
		return quickAction.isShowing();
	}

	public void setController(IMainStateHeaderController controller) {
		this.controller = controller;
	}

	/**
	 * Recomputes visibility from the current profile on each call. Timetables are always hidden,
	 * and the money box is always shown because enableMoneyBox is fixed to true. Logout and the
	 * logout_rule view are shown only for a registered user.
	 */
	public void refreshMenuItemsVisibility() {
		UserProfileManager userProfileManager = new UserProfileManager();
		boolean enableMoneyBox = true;
		boolean enableLogout = userProfileManager.isRegisteredUser();

		quickAction.findViewById(R.id.header_quick_action_time_tables)
				.setVisibility(View.GONE);
		quickAction.findViewById(R.id.header_quick_action_logout)
				.setVisibility(enableLogout ? View.VISIBLE : View.GONE);
		quickAction.findViewById(R.id.header_quick_action_logout_rule)
				.setVisibility(enableLogout ? View.VISIBLE : View.GONE);
		quickAction.findViewById(R.id.header_quick_action_moneybox)
				.setVisibility(enableMoneyBox ? View.VISIBLE : View.GONE);

	}

	/**
	 * Returns true when an open popup was closed, so the caller should stop handling back. The
	 * quick-action menu is checked first, so with both popups open one press closes only that
	 * menu.
	 */
	public boolean onBackPressesed() {
		if (quickAction.isShowing()) {
			quickAction.hide();
			return true;
		}
		if (hotLineAction.isShowing()) {
			hotLineAction.hide();
			return true;
		}
		return false;
	}
}
