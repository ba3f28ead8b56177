/*
 * Requests a password reset for an email address. The field may be prefilled from the "input_mail"
 * extra, and the send button is enabled only for more than three characters. SendPassTask calls
 * sendFindPass off the main thread and reads ReturnValue. It shows the returned or default message
 * as a toast and finishes the screen only when Code is 0.
 */
package com.fentevel.ishootgroups02.join;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentevel.data.ActionBarCompat;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;

import org.json.JSONObject;

public class FindPassActivity extends CommonActivity {
	
    private EditText mMailEdit;
    private Button mSendBt;
    /**
     * Obtained lazily inside doInBackground.
     */
    private NetworkUserServiceByJSON mJson;
    
	/**
	 * Non-null while a request runs; clicks are ignored until onPostExecute or onCancelled clears
	 * it.
	 */
	private SendPassTask mSendPassTask = null;
	
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	ActionBar actionBar = this.getActionBar();
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
        super.onCreate(savedInstanceState);
        
        actionBar.setTitle(getResources().getString(R.string.title_activity_afind_pass));
        setContentView(R.layout.activity_afind_pass);
        isLogin = true;
    
        mMailEdit = ((EditText)findViewById(R.id.EditText_Mail));
        mMailEdit.addTextChangedListener(mWatcher);
        
        mSendBt = (Button)findViewById(R.id.button_set_ok);
        
        // The watcher is attached first, so this prefill also enables the button when the mail is
        // long enough.
        if(getIntent().getStringExtra("input_mail") != null){
        	mMailEdit.setText(getIntent().getStringExtra("input_mail"));
        }
        
        mSendBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
        		if (mSendPassTask==null) {
        			mSendPassTask = new SendPassTask();
        			mSendPassTask.execute((Void)null);
				}
            }
        });
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean is = true;
		
        switch (item.getItemId())
        {
        case android.R.id.home:
        	this.finish();
        	break;
        default : 
        	is = super.onOptionsItemSelected(item);
       	}
        return is;
    }
    
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) { }
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) { }
		
		@Override
		public void afterTextChanged(Editable s) {
			// Needs at least four characters; "a@b." enables the button, "a@b" does not.
			if (mMailEdit.getText().toString().length() > 3 ) {
				mSendBt.setEnabled(true);
			} else {
				mSendBt.setEnabled(false);
			}
		}
	};
	
	public class SendPassTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Kept as the toast text when the call returns null or throws before a Message is read.
         */
        String _msg = getResources().getString(R.string.msg_retry_please);
        @Override
        protected Boolean doInBackground(Void... params)
        {
        	if(mJson == null)
        		mJson = NetworkUserServiceByJSON.getInstance();
        	Boolean blene = false;
        	try{
	        	JSONObject json = new JSONObject();
	        	// Sends the trimmed mail; the freshly built JSONObject is simply replaced by the
	        	// reply.
	        	json = mJson.sendFindPass(mMailEdit.getText().toString().trim());
	        	if(json == null)
	        		blene = false;
	        	else {
					_msg = json.getJSONObject("ReturnValue").getString("Message");
					// Only Code 0 counts as success; missing keys throw JSONException, which the
					// catch turns into false.
					if (json.getJSONObject("ReturnValue").getInt("Code") == 0)
					   blene = true;
					else
					   blene = false;
				}
        	}catch(Exception e){
        		e.printStackTrace();
        		blene = false;
        	}
            return blene;
        }
        
        @Override
        protected void onPostExecute(final Boolean success)
        {
        	mSendPassTask = null;
            showProgress(false);
            
            // The toast appears on both success and failure.
            ShowToastMsg(_msg);
            
            // On failure the screen stays open, so the user can edit the address and retry.
            if (success) {
				finish();
			}
        }

        @Override
        protected void onCancelled()
        {
        	// Clears the guard so a new request can start.
        	mSendPassTask = null;
            showProgress(false);
        }
	}
}
