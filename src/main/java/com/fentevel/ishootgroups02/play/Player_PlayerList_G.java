/*
 * Drives the VOD file list panel inside the player activity. It binds a ListView to an adapter of
 * VodFileData, switches the panel's visibility, and turns a row tap into playback of that file.
 * The constructor looks up the player's views at once, so the player's layout must already be set.
 * setFileList copies DataManager's VOD list into the adapter. The player's playNumber is shared
 * state: a tap writes it, and the adapter reads it to highlight the current row.
 */
package com.fentevel.ishootgroups02.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.GlobalSetting;
import com.fentevel.data.VodFileData;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;

import java.util.ArrayList;

/**
 * 
  * @ClassName: Player_PlayerList_G
  * @Description: 플레이어에  VOD list 보여주는 class
 */
public class Player_PlayerList_G implements GlobalSetting {

	/**
	 * Owning player activity, used to find views, read and write playNumber, and call startVideo
	 * on a row tap.
	 */
	private PlayerActivity_Ge main;
	private DataManager mDataManager;
    /**
     * Panel container; show, hide and isShow act only on its visibility.
     */
    private RelativeLayout mainFrameLayout;
	private ListView fileListView;
	
    /***************************************
     * 
     * Network send data manager
     * 
     ***************************************/
  	NetworkUserServiceByJSON mJson;
    /***************************************
     * 
     * VOD File List Adapter
     * 
     ***************************************/
    private filelistArrayAdapter mfileListAdapter;


    /***************************************
     * 
     * Constructor
     * 
     ***************************************/
	public Player_PlayerList_G(PlayerActivity_Ge main) {
		super();

		this.main = main;

		// The list title shows the target shooting's title, or the download-list string when no
		// target shooting is set.
		mDataManager = DataManager.getInstance();
		((TextView)main.findViewById(R.id.TextView_PopupList_Title)).setText((mDataManager.getTargetShooting() == null)?main.getResources().getString(R.string.msg_download_list):mDataManager.getTargetShooting().getTitle());
		
        mainFrameLayout = (RelativeLayout)main.findViewById(R.id.RelativeLayout_Filelist_Area);

		/** 파일 목록 Adapter */
		mfileListAdapter = new filelistArrayAdapter(main, R.layout.is_player_popuplist_file_ge, new ArrayList<VodFileData>());

		/** File List 보여주기... select row create*/
		fileListView = (ListView) main.findViewById(R.id.ListView_Filelist);
		// The adapter starts with an empty list, so rows appear only after setFileList is called.
		fileListView.setAdapter(mfileListAdapter);
		
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// The tapped position is stored as the player's playNumber before startVideo runs,
            	// so playback and the row highlight both use the new index.
            	if (mDataManager == null)
            		mDataManager = DataManager.getInstance();

            	// 현재 플레이 하는 vod 파일에 row pos 저장 
            	Player_PlayerList_G.this.main.playNumber = position;

            	
            	//새로운 파일 플레이 
            	Player_PlayerList_G.this.main.startVideo();

                // show(false) refreshes the adapter before hiding, so the highlight already
                // matches the new file when the panel is reopened.
                show(false);
            }
            
        });       

        /**
         * hidden. Popup List Title
         */
        ((TextView)main.findViewById(R.id.TextView_PopupList_Title)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Tapping the title closes the panel.
                hide();
                
            }
            
        });

        
        
	}
	

  	public boolean isShow() {
		// True only for VISIBLE; both INVISIBLE and GONE count as not shown.
		return (mainFrameLayout.getVisibility() == View.VISIBLE)?true:false;
	}
  	
	public void hide() {
		// GONE removes the panel from layout; unlike show, this skips the adapter refresh.
		mainFrameLayout.setVisibility(View.GONE);
	}

	public void show(boolean flag) {
		
		// The refresh runs on both branches. When showing, setNotifyOnChange(true) makes later
		// adapter changes such as add or clear redraw the list by themselves.
		mfileListAdapter.notifyDataSetChanged();
		if(flag) {
			mainFrameLayout.setVisibility(View.VISIBLE);
			mfileListAdapter.setNotifyOnChange(true);
		} else 
			mainFrameLayout.setVisibility(View.GONE);
	}

    
    public void setFileList() {
    	// Drops all earlier rows, refills them from DataManager's VOD list, then redraws.
    	mfileListAdapter.clear();
    	mfileListAdapter.addAll(mDataManager.getVodList());
    	mfileListAdapter.notifyDataSetChanged();
    }


    
    
    
	/***************************************
	 * 
	 * VOD File List View Adapter
	 * 
	 ***************************************/

	class filelistArrayAdapter extends ArrayAdapter<VodFileData> {

		/**
		 * The list given to the constructor; getView indexes into it by position.
		 */
		private ArrayList<VodFileData> items;

		public filelistArrayAdapter(Context context, int textViewResourceId,
				ArrayList<VodFileData> objects) {

			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v;

			LayoutInflater vi = (LayoutInflater) main
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on every call; convertView is never reused.
			v = vi.inflate(R.layout.is_player_popuplist_file_ge, null);

			VodFileData thisShoot = items.get(position);

			// A null entry leaves the freshly inflated row with its layout defaults.
			if (thisShoot != null) {
				ImageView fileSeeHistory = (ImageView) v
						.findViewById(R.id.ImageView_PopupList_FileSeeHistory);
				if (fileSeeHistory != null) {
					// Every row gets the same background icon, and the play/down icon is made
					// visible.
					fileSeeHistory
							.setBackgroundResource(R.drawable.icon_download_none);
				}

				TextView fileName = (TextView) v
						.findViewById(R.id.TextView_PopupList_FileName);
				// The highlight test below indexes the VOD list with playNumber, so playNumber
				// must be a valid position in that list whenever rows are drawn.
				if (fileName != null) {
					fileName.setText(thisShoot.getName());
				}
				((ImageView) v
						.findViewById(R.id.ImageView_PopUpList_FilePlayDown)).setVisibility(View.VISIBLE);

				// 현재 플레이 중인 file은 색상을 변경해 준다.
				if (thisShoot.getName().trim().equalsIgnoreCase(mDataManager.getVodList().get(main.playNumber).getName())) {
					// Reached when the trimmed row name equals, ignoring case, the name of the
					// entry at playNumber; for example " Clip1 " matches "clip1". Every row with
					// that name gets the highlight colour.
					fileName.setTextColor(0xFFEE4004);
				} else {

					// All other rows use opaque white.
					fileName.setTextColor(0xFFFFFFFF);
				}
			}
			return v;
		}

	}

}
