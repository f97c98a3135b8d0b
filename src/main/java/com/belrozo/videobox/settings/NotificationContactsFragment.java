/*
 * Keeps a sorted, on-screen list of the contacts that have notification settings and sends each
 * change to the notification setting manager. onActivityCreated loads the stored JIDs, turns each
 * into a ContactItem with a resolved display name, and fills the contacts list that the adapter
 * reads directly. Contacts are added through ContactPicker, whose result comes back in
 * onActivityResult under request code 1. They are removed one row at a time in the adapter, or all
 * at once through RemoveAllContactsDialog, which finds this fragment by its class-name tag. After
 * every change the adapter is notified and updateVisibility shows or hides the list views.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyDisplayNames;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;

/**      
 * The contact list for notification settings
 */
public class NotificationContactsFragment extends ZMDialogFragment implements View.OnClickListener {
	
	private Button backButton;
	private LinearLayout addContactPanel;	
	private ContactsAdapter adapter;
	private ListView contactList;
	private LinearLayout removeAllPanel;
	private TextView labelText;

	/**
	 * ContactsAdapter holds this same list, so any add, remove or clear here is what the list
	 * shows after notifyDataSetChanged.
	 */
	private List<ContactItem> contacts = new ArrayList<ContactItem>();
	
	/**
	 * Overrides no callbacks. It is only registered in onStart and removed in onStop.
	 */
	private NotificationSettingUI.NotificationSettingAdapter settingListener = new NotificationSettingUI.NotificationSettingAdapter() {
	};
	
	/**
	 * Returns null when no fragment in fm has this class name as its tag; confirmRemoveAll depends
	 * on this lookup.
	 */
	public static NotificationContactsFragment findFragment(androidx.fragment.app.FragmentManager fm) {
		return (NotificationContactsFragment) fm.findFragmentByTag(NotificationContactsFragment.class.getName());
	}
	
	/**
	 * Sorts in place by display name. A null list, or one with zero or one item, is left
	 * untouched.
	 */
	private void sortContacts(List<ContactItem> contacts) {
		if (contacts != null && contacts.size() >= 2) {
			final Collator collator = Collator.getInstance(LocaleUtil.getDefaultLocale());
			// PRIMARY strength compares base letters only, so "anna" and "Anna" compare as equal,
			// and Collections.sort keeps such equal items in their current order.
			collator.setStrength(Collator.PRIMARY);
			Collections.sort(contacts, new Comparator<ContactItem>() {
				@Override
				public int compare(ContactItem lhs, ContactItem rhs) {
					return collator.compare(lhs.getDisplayName(), rhs.getDisplayName());
				}
			});
		}
	}
	
	/**
	 * update the visibility of views according to data
	 */
	private void updateVisibility() {
		// When the list is empty, the list view, the remove-all panel and the label are all GONE,
		// which leaves the add-contact panel as the only control. With one or more items all three
		// are VISIBLE.
		int visibility = 0;
		if (contacts.isEmpty()) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
		}
		contactList.setVisibility(visibility);
		removeAllPanel.setVisibility(visibility);
		labelText.setVisibility(visibility);
	}
	
	/**
	 * Show the contact list fragment
	 */
	public static void show(androidx.fragment.app.Fragment parent) {
		Bundle args = new Bundle();
		SimpleActivity.show(parent, NotificationContactsFragment.class.getName(), args, 0, true, 1);
	}
	
    @Override
    public void onStart() {
        super.onStart();
        
        // Registered here and removed in onStop, so the listener is attached only while the
        // fragment is started.
        NotificationSettingUI.getInstance().addListener(settingListener);
        
    	backButton.setOnClickListener(this);
    	addContactPanel.setOnClickListener(this);
    	removeAllPanel.setOnClickListener(this);
    }
    
    @Override
    public void onStop() {    	
        super.onStop();
        
        NotificationSettingUI.getInstance().removeListener(settingListener);
    }
    

    public void removeAllContacts() {
    	NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
    	if (mgr != null) {
    		List<String> contacts = new ArrayList<String>();
    		for (ContactItem contact : this.contacts) {
    			contacts.add(contact.getContactId());
    		}
    		
    		// All current IDs go in the second argument, the same slot the row delete uses for a
    		// single ID; additions in onActivityResult go in the first.
    		mgr.updateNotificationContacts(null, contacts);
    	}
    	
    	// The local list is cleared even when the manager is null, so the screen empties either
    	// way.
    	this.contacts.clear();
    	adapter.notifyDataSetChanged();
		updateVisibility();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.zm_notification_add_contact, container, false);
		
		backButton = contentView.findViewById(R.id.btnBack);
		addContactPanel = contentView.findViewById(R.id.panelAddContact);
		contactList = contentView.findViewById(R.id.listView);
		removeAllPanel = contentView.findViewById(R.id.panelRemoveAll);
		labelText = contentView.findViewById(R.id.notification_label);
		adapter = new ContactsAdapter(getContext(), contacts);
		contactList.setAdapter(adapter);
		
		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// Request code 1 matches the one passed to ContactPicker.show in onClick; other codes are
		// ignored.
		case 1: // ContactPicker
			if(resultCode != Activity.RESULT_OK)
				return;
			if(data == null)
				return;

			@SuppressWarnings("unchecked")
			ArrayList<IMAddrBookItem> selectedItems = (ArrayList<IMAddrBookItem>) data
			.getSerializableExtra("selectedItems");
			
			final ZoomMessenger zoomMsgStub = PTApp.getInstance()
					.getZoomMessenger();
			if (zoomMsgStub == null)
				return;
			
			// Every picked JID is sent to the manager, but a contact whose display name resolves
			// empty is left out of the visible list. For example, picking three contacts where one
			// has no name sends three JIDs and adds two rows.
			if (selectedItems != null) {
				List<String> newContacts = new ArrayList<String>();
				for (IMAddrBookItem selectedItem : selectedItems) {
					newContacts.add(selectedItem.getJid());
					ContactItem newContact = new ContactItem(zoomMsgStub, selectedItem.getJid());
					if (!TextUtils.isEmpty(newContact.getDisplayName())) {
						contacts.add(newContact);
					}
				}
				// New rows are appended and the whole list is sorted again, so they land in name
				// order among the existing rows.
				sortContacts(contacts);
				
				NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
				if (mgr != null) {
					mgr.updateNotificationContacts(newContacts, null);
				}
				
				adapter.notifyDataSetChanged();
			}
			// Runs even when nothing was selected, so the views match the list whenever the picker
			// returns OK with data.
			updateVisibility();
		}
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final ZoomMessenger zoomMsgStub = PTApp.getInstance()
				.getZoomMessenger();
		// Without a messenger no names can be resolved, so the list stays empty and its views are
		// hidden.
		if (zoomMsgStub == null) {
			updateVisibility();
			return;
		}
		
		NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
		if (mgr != null) {
			// A null JID list from the manager skips loading and sorting, but updateVisibility
			// below still runs.
			List<String> contactJids = mgr.getNotificationContacts();
			if (contactJids != null) {
				for (String jid : contactJids) {
					ContactItem contactItem = new ContactItem(zoomMsgStub, jid);
					// Stored contacts with an empty display name are skipped, the same rule
					// onActivityResult uses.
					if (!TextUtils.isEmpty(contactItem.getDisplayName())) {
						contacts.add(contactItem);
					}
				}
				sortContacts(contacts);
				adapter.notifyDataSetChanged();
			}
		}
		updateVisibility();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			this.finishFragment(true);
    	} else if (id == R.id.panelAddContact) {
    		    		
    		ContactPicker.GroupSelectionParams params = new ContactPicker.GroupSelectionParams();
    		params.title = this.getString(R.string.zm_lbl_receive_notifications_add_contacts_31156);
    		this.getString(R.string.zm_btn_ok);
    		// Multi-select of buddies only, without the current user or robots, and not limited to
    		// the same organization.
    		params.isMultiSelect = true;
    		params.includeMe = false;
    		params.onlySameOrganization = false;
    		params.includeRobots = false;
    		params.isOnlyBuddies = true;
    		
    		params.externalFilter = PTApp.getInstance().getExternalContactFilter();
    		// Contacts already in the list are passed as excludedJids so the picker does not offer
    		// them again. With an empty list no exclusion is set.
    		if (!contacts.isEmpty()) {
    			ArrayList<String> blockedBuddies = new ArrayList<String>();
    			for (ContactItem contact : this.contacts) {
    				blockedBuddies.add(contact.getContactId());
    			}
    			params.excludedJids = blockedBuddies;
    		}
    		ContactPicker.show(this, params, 1, null);
    		
    	} else if (id == R.id.panelRemoveAll) {
    		// The dialog reaches this fragment again through findFragment and does not hold a
    		// reference to it.
    		RemoveAllContactsDialog.show(this.getFragmentManager());
    	}
	}
	
	/**
	 * This fragment shows a alert dialog to reconfirm remove all. 
	 */
	public static class RemoveAllContactsDialog extends ZMDialogFragment {

		private Button positiveButton = null;
		
		/**
		 * setCancelable(true) lets back or a tap outside close the dialog without removing
		 * anything.
		 */
		public RemoveAllContactsDialog() {
			setCancelable(true);
		}
		
	    public static void show(androidx.fragment.app.FragmentManager fm) {
	    	RemoveAllContactsDialog dialog = new RemoveAllContactsDialog();
	    	dialog.show(fm, RemoveAllContactsDialog.class.getName());
	    }
	    
	    @Override
	    public void onResume() {
	    	super.onResume();

	    	// The cast expects the ZMAlertDialog built in onCreateDialog. Because the builder's
	    	// positive listener does nothing, the View click listener set here is what makes a
	    	// confirm tap run confirmRemoveAll.
	    	positiveButton = ((ZMAlertDialog) getDialog())
					.getButton(Dialog.BUTTON_POSITIVE);
	    	if (positiveButton != null) {
	    		positiveButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirmRemoveAll();
					}
				});
	    	}
	    }
	    
	    @Override
	    public void onStart() {    	
	        super.onStart();        
	    }
		
	    /**
	     * Looks up the contacts fragment by its class-name tag. If the activity, manager or
	     * fragment is missing, it returns without removing anything and without calling dismissAllowingStateLoss().
	     */
	    private void confirmRemoveAll() {
	    	androidx.fragment.app.FragmentActivity tAct = (ZMActivity) getActivity();
	    	if (tAct == null) {
	    		return;
	    	}
	    	androidx.fragment.app.FragmentManager fm = tAct.getSupportFragmentManager();
	    	if (fm == null) {
	    		return;
	    	}
	    	NotificationContactsFragment contactsFragment = NotificationContactsFragment.findFragment(fm);
	    	if (contactsFragment == null) {
	    		return;
	    	}
	    	
	    	contactsFragment.removeAllContacts();
	    	// dismissAllowingStateLoss closes the dialog without throwing if the activity state
	    	// has already been saved.
	    	dismissAllowingStateLoss();
	    }
	    
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
			builder.setTitle(R.string.zm_lbl_receive_notifications_remove_all_31156);
			builder.setMessage(R.string.zm_lbl_receive_notification_remove_all_msg_31156);
			// Cancel calls dialog.cancel(), which closes the dialog and leaves the contacts as
			// they are.
			builder.setNegativeButton(R.string.zm_btn_cancel, 
		    		new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.setPositiveButton(R.string.zm_lbl_confirm, 
		    		new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				
		    			}
		    		});
			
			return builder.create();
		}

	}
	
	private class ContactsAdapter extends BaseAdapter {
	
		/**
		 * This is the fragment's contacts list object itself, assigned in the constructor and not
		 * copied.
		 */
		private List<ContactItem> contacts;
		private LayoutInflater inflater;
	
		public ContactsAdapter(Context context, List<ContactItem> contacts) {
			this.inflater = LayoutInflater.from(context);
			this.contacts = contacts;
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row position is used as the ID, so IDs shift when rows are removed or the list
			// is sorted again.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so the name and the delete listener are bound again for each
			// position below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zm_notification_contact_list_item, parent, false);
			}
			
			TextView nameText = convertView.findViewById(R.id.zm_notification_contact_list_item_name);
			ImageView deleteButton = convertView.findViewById(R.id.zm_notification_contact_list_item_delete_btn);
			nameText.setText(contacts.get(position).getDisplayName());
			// The listener keeps the position it was bound with. Tapping delete on row 1 of three
			// sends that contact's ID to the manager, removes index 1 locally and redraws two
			// rows.
			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NotificationSettingMgr mgr = PTApp.getInstance().getNotificationSettingMgr();
					if (mgr != null) {
						List<String> contacts = new ArrayList<String>();
						contacts.add(ContactsAdapter.this.contacts.get(position).getContactId());
						mgr.updateNotificationContacts(null, contacts);
					}
					
					ContactsAdapter.this.contacts.remove(position);
					ContactsAdapter.this.notifyDataSetChanged();
					// Removing the last row hides the list, the remove-all panel and the label.
					updateVisibility();
				}
			});
			return convertView;
		}

	}
	
	private class ContactItem {
		private String displayName;
		private String contactId;
		
		public ContactItem(ZoomMessenger zoomMsgStub, String contactId) {
			this.contactId = contactId;
			// The name is resolved once, at construction, from the messenger's buddy for this JID,
			// and is not updated later.
			this.displayName = BuddyDisplayNames.getDisplayName(zoomMsgStub.getBuddyWithJID(contactId), null);
		}
		
		public String getDisplayName() {
			return displayName;
		}
		
		public String getContactId() {
			return contactId;
		}
		
	}
}
