/*
 * A popup activity that lets the user review and trim a list of selected music tracks, then hands
 * the list back to the screen that opened it. The list arrives in the "selected_music_data" extra
 * and is shown through MusicAdapter, with duration, title, artist and an album-art thumbnail for
 * each track. A footer row opens MusicSelectActivity; that screen's "modified_arr2" result
 * replaces the list. Each row's delete area removes the track after a yes/no dialog. finish()
 * always returns the current list as "modified_arr" with RESULT_OK, and the footer is only offered
 * while fewer than 10 tracks are listed.
 */
package com.fentevel.ishootgroups02.upload;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.data.MusicData;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SelectedMusicPopActivity extends CommonActivity{
    /**
     * The working list that finish() returns to the caller. It is replaced as a whole by the
     * picker's result and shrunk by confirmed deletions.
     */
    private ArrayList<MusicData>arrMusicData = null;
    private ListView mListSelMusic = null;
    private MusicAdapter mMusicAdapter = null;
    /**
     * Kept in a field so setFooter can add and remove this same view instance each time the count
     * changes.
     */
    private View _footer = null;
    /**
     * Request code that onActivityResult matches to recognise the result from MusicSelectActivity.
     */
    public final int MUSIC_SELECT_ACT = 1130;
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
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams with FLAG_DIM_BEHIND and dimAmount 0.5 darkens whatever lies behind
        // the activity to half, so it looks like a dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.50f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.activity_selected_music_popup);
        // Inflated without a parent so that setFooter can attach it to the list later.
        _footer = (View) getLayoutInflater().inflate(R.layout.item_music_footer,null,false);
        final View mSelectArea = (View) _footer.findViewById(R.id.View_Deff_File_Select_Area);
        mListSelMusic = (ListView)findViewById(R.id.ListView_Selected_Music);
        // Opens the picker with the current list and the "go_selected_music_pop" flag. The answer
        // comes back through onActivityResult under MUSIC_SELECT_ACT.
        mSelectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectedMusicPopActivity.this,MusicSelectActivity.class);
                intent.putExtra("go_selected_music_pop", true);
                intent.putExtra("arr_music_data",arrMusicData);
                startActivityForResult(intent,MUSIC_SELECT_ACT);
            }
        });

        // The adapter is backed by its own new, empty list, not by arrMusicData. Every change
        // therefore has to be applied to both lists, as onActivityResult and the delete handler
        // do.
        mMusicAdapter = new MusicAdapter(getApplicationContext(),R.layout.item_music,new ArrayList<MusicData>());
        mListSelMusic.setAdapter(mMusicAdapter);

        // arrMusicData is assigned only when the extra is present. The adapter is filled only when
        // that list has at least one track.
        if((ArrayList<MusicData>) getIntent().getSerializableExtra("selected_music_data")!=null) {
            arrMusicData = (ArrayList<MusicData>) getIntent().getSerializableExtra("selected_music_data");
            if (arrMusicData.size() > 0)
                mMusicAdapter.addAll(arrMusicData);
        }

        // The close button goes through the overridden finish(), so the caller still receives the
        // list.
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Called after the adapter is filled, because the footer decision depends on the adapter's
        // count.
        setFooter();

        mMusicAdapter.notifyDataSetChanged();
    }

    /**
     * Decides from the adapter count, not from arrMusicData. For example, 9 tracks keep the footer
     * and 10 remove it. The footer-count checks stop the footer from being added twice or removed
     * when it is absent.
     */
    private void setFooter(){

        if(mMusicAdapter.getCount()<10){
            if(mListSelMusic.getFooterViewsCount()==0){
                mListSelMusic.addFooterView(_footer);
            }
        }else{
            if(mListSelMusic.getFooterViewsCount()!=0){
                mListSelMusic.removeFooterView(_footer);
            }
        }


    }



    /**
     * Reuses the launching intent as the result data and puts the current list into it. Closing
     * through the button or any other call to finish() reports RESULT_OK with that list.
     */
    @Override
    public void finish() {
        Intent intent = getIntent();
        intent.putExtra("modified_arr", arrMusicData);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK leave the list and the adapter unchanged.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case MUSIC_SELECT_ACT:
                    // The picker's list replaces arrMusicData. The adapter is then cleared and
                    // refilled item by item, and setFooter runs again because the count may have
                    // crossed 10 either way.
                    arrMusicData = (ArrayList<MusicData>) data.getSerializableExtra("modified_arr2");
                    mMusicAdapter.clear();
                    for(int k=0;k<arrMusicData.size();k++){
                        mMusicAdapter.add(arrMusicData.get(k));
                    }
                    setFooter();
                    mMusicAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds rows for deletion rather than for selection: the checkbox is hidden and a delete
     * control is shown.
     */
    class MusicAdapter extends ArrayAdapter<MusicData> {

        /**
         * These view fields are reassigned on every getView call, so they only ever point at the
         * most recently bound row. Click handlers therefore take their track from the view tag
         * instead.
         */
        private TextView mPlayTime;
        private TextView mMusicTitle;
        private TextView mArtist;
        private CheckBox mCheckBox;
        private ImageView mDelBtn;
        private ImageView mThumb;
        private View mDelArea;
        private ArrayList<MusicData> items = null;
        /**
         * Holds the track chosen for deletion between the tap and the dialog's yes button.
         */
        private MusicData tempThisItem;

        public MusicAdapter(Context context, int textViewResourceId, ArrayList<MusicData>items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            final MusicData thisItem = items.get(position);
            if (thisItem != null) {
                // Recycled rows are reused, and a row is inflated only when no convertView is
                // given.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.item_music, null);
                }

                mPlayTime = (TextView)v.findViewById(R.id.TextView_Play_Time);
                mMusicTitle = (TextView)v.findViewById(R.id.TextView_Music_Title);
                mArtist = (TextView)v.findViewById(R.id.TextView_Artist);
                mThumb = (ImageView)v.findViewById(R.id.iv_thumb);
                mCheckBox = (CheckBox)v.findViewById(R.id.CheckBox);
                mDelBtn = (ImageView)v.findViewById(R.id.ImageView_Del);
                mDelArea = v.findViewById(R.id.line_file);
                mCheckBox.setVisibility(View.GONE);
                mDelBtn.setVisibility(View.VISIBLE);
                // Duration is formatted by the outer activity's miliSec2String2, for example
                // 185000 ms becomes "3:05".
                mPlayTime.setText(SelectedMusicPopActivity.this.miliSec2String2(thisItem.getMusicDuration()));
                mMusicTitle.setText(thisItem.getMusicTitle());
                mArtist.setText(thisItem.getMusicArtist());
                int thumbId = thisItem.getThumbID2();
                // The album art is decoded synchronously each time a row is bound. A null result,
                // from missing art or any decode failure, falls back to the placeholder drawable.
                Bitmap thumb = getBitmapImage(thumbId, 100, 100);
                if(thumb == null){
                    mThumb.setImageResource(R.drawable.img_album_none_s);
                }
                else {
                    mThumb.setImageBitmap(thumb);
                }

                // The tag carries this row's track, so the click resolves the track at click time
                // even after the row is recycled.
                mDelArea.setTag(thisItem);
                mDelArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tempThisItem = (MusicData) view.getTag();
                        new AlertDialog.Builder(SelectedMusicPopActivity.this).setMessage(getResources().getString(R.string.msg_delete_music))
                                .setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Removes the track from both the adapter's list and
                                        // arrMusicData because they are separate lists. setFooter
                                        // may then bring the footer back once the count drops
                                        // below 10.
                                        mMusicAdapter.remove(tempThisItem);
                                        arrMusicData.remove(tempThisItem);
                                        setFooter();
                                        mMusicAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.button_no), null).show();
                    }
                });
            }

            return v;

        }
    }



    /**
     * A single static Options object is reused for every decode. Each call sets inJustDecodeBounds
     * and inSampleSize before decoding, so values left from a previous call do not carry over.
     */
    private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
    /**
     * Base URI of the media store's album-art table. Each call appends the album id to it.
     */
    private static final Uri sArtworkUri = Uri
            .parse("content://media/external/audio/albumart");
    /**
     * Decodes album art for the given id and returns null on any failure. Sample size starts at 1
     * and doubles while both halved dimensions stay at or above the target. Example: 800x800 art with
     * w=h=100 gives 400, 200, then 100, so sampleSize ends at 8 and decodes about 100x100.
     */
    public Bitmap getBitmapImage(int id, int w, int h){
        Bitmap b = null;
        ContentResolver res = getContentResolver();
        Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                int sampleSize = 1;
                // The first pass reads only outWidth and outHeight and allocates no pixels, so the
                // sample size can be chosen before the real decode.
                sBitmapOptionsCache.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,sBitmapOptionsCache);
                int nextWidth = sBitmapOptionsCache.outWidth >> 1;
                int nextHeight = sBitmapOptionsCache.outHeight >> 1;
                while (nextWidth >= w && nextHeight >= h) {
                    sampleSize <<= 1;
                    nextWidth >>= 1;
                    nextHeight >>= 1;
                }
                sBitmapOptionsCache.inSampleSize = sampleSize;
                sBitmapOptionsCache.inJustDecodeBounds = false;
                Bitmap bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
                // After the real decode, outWidth and outHeight hold the decoded size, and any
                // mismatch is scaled to exactly w by h. For example, 300x300 art with a 100 target
                // gives sampleSize 2 (150 fits, 75 does not), decodes at 150x150, then scales down
                // to 100x100 and recycles the larger bitmap.
                if (bm != null && (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h)) {
                    Bitmap tmp = Bitmap.createScaledBitmap(bm, w, h, true);
                    bm.recycle();
                    bm = tmp;
                }
                b = bm;
            } catch (FileNotFoundException e) {
            } catch (Exception e) {
            } finally {
                // The descriptor is closed whether the decode succeeded or threw. Any failure
                // leaves b null.
                try {
                    if (fd != null)
                        fd.close();
                } catch (IOException e) {
                }
            }
        }
        return b;
    }

    /**
     * Formats milliseconds as minutes:seconds, with seconds padded to two digits and minutes not
     * wrapping at 60. Example: 3725000 ms is 3725 s, giving "62:05".
     */
    private String miliSec2String2(int miliSec){
        // Integer division drops partial seconds, so 61999 ms becomes 61 s and formats as "1:01".
        int targetSec = miliSec/1000;
        String temp = Integer.toString(targetSec/60);
        String strLeftTime = temp;
        temp = Integer.toString(targetSec%60);
        if (temp.length()<2){
            temp = "0"+temp;
        }

        strLeftTime += ":"+temp;

        return strLeftTime;
    }
}
