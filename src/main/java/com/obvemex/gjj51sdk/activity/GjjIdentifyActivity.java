/*
 * Lets the user pick an image from the gallery or take one with GjjTakePhotoActivity, shows it,
 * and uploads it, returning the server's JSON to the caller. onCreate binds the views and calls
 * getData, which starts the picker or camera according to the "type" extra. The picked result
 * comes back through onActivityResult, which resolves a file path, optionally compresses it,
 * previews it and stores it in file_to_upload. The upload button then sends that file through
 * uploadImg, whose callbacks update the progress views. On success, or on Back, the activity
 * finishes with RESULT_CODE, carrying the QueueId extra and the JSON result.
 */
package com.obvemex.gjj51sdk.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.gjj51sdk.camare.ShadowView;
import com.obvemex.gjj51sdk.camare.ZoomImageView;
import com.obvemex.gjj51sdk.utils.CompressImage;
import com.obvemex.gjj51sdk.utils.DataReceiveResponseHandler;
import com.obvemex.gjj51sdk.utils.DataServerRequest;
import com.obvemex.gjj51sdk.utils.MResource;
import com.obvemex.gjj51sdk.utils.Trace;
import com.obvemex.ta.utdid2.device.GjjUTDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;

import org.json.JSONObject;

public class GjjIdentifyActivity extends BaseActivity {
    private ZoomImageView imageView;
    /**
     * Request code for the picker; onActivityResult handles only case 0, which is also the request
     * code gotoTakePhoto uses, so both sources share one branch.
     */
    private final int PIC_FROM＿LOCALPHOTO=0;
    private Context context;
    private String pic_path=null;
    private Uri photoUri;
    private String params_type;
    private String params_identify;
    private String image_path;
    /**
     * Set only after onActivityResult gets a usable path; upload_sure does nothing while it is
     * null.
     */
    private File file_to_upload;//图片
    /**
     * Copy of the last resultCode from onActivityResult; 0 makes onResume finish the activity, and
     * only a nonzero value lets Back return data.
     */
    private int result=1;//默认不关闭
    /**
     * getData overwrites this, defaulting to true when the extra is absent.
     */
    private Boolean params_isZip=false;
    /**
     * Set by getPhoto (0) and gotoTakePhoto (1); decides whether rechoose reopens the gallery or
     * the camera and which label the rechoose button gets.
     */
    public int photo_type=0;//0照片  1摄像
    private LinearLayout two_btn;
    private TextView progress;
    private TextView image_select_btn;
    private ShadowView customView;
    private TextView showprogress_text;
    private Button complete;
    private Button rechoose_btn;
    private Button upload_btn;
    private Button upload_cacel;
    /**
     * Result code passed to setResult on both the upload-success path and the Back path.
     */
    static final int RESULT_CODE = 110;
    /**
     * Last JSON object from a successful upload callback; null until then, in which case an empty
     * string is returned as the result.
     */
    private JSONObject result_identify;
    private File temp_file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime through MResource rather than
        // through a generated R class.
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_identify"));
        setTitleShow(false);
        context=this;
        imageView = (ZoomImageView) findViewById(MResource.getIdByName(getApplication(), "id", "image_identify"));
        two_btn = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "two_btn"));
        progress = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "progress"));
        image_select_btn = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "image_select_btn"));
        customView = (ShadowView) findViewById(MResource.getIdByName(getApplication(), "id", "customView"));
        showprogress_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "showprogress_text"));
        complete = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "complete"));
        rechoose_btn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "rechoose_btn"));
        upload_btn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "upload_sure"));
        upload_cacel = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "upload_cacel"));
        rechoose_btn.setOnClickListener(clickListener);
        upload_btn.setOnClickListener(clickListener);
        complete.setOnClickListener(clickListener);
        upload_cacel.setOnClickListener(clickListener);
        // Must run after the views and listeners are bound, since it may immediately start the
        // picker or camera.
        getData();
        String utdid = GjjUTDevice.getUtdid(this);
        Trace.d("utdid is :" + utdid);
    }

    public void getData(){
        Intent intent=getIntent();
        params_identify=intent.getStringExtra("QueueId");
        params_isZip= intent.getBooleanExtra("isZip", true);
        params_type=intent.getStringExtra("type");
        // The "type" extra must be present or this call throws; any value other than "album" or
        // "camera" opens nothing.
        if(params_type.equals("album")){
            getPhoto();
        }else if(params_type.equals("camera")){
            gotoTakePhoto();
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // onActivityResult runs before onResume when returning, so a canceled pick (result code 0)
        // closes this screen right away.
        if(result==0){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        switch(requestCode){
            case 0:
                // A null intent skips the file handling but still relabels the button and records
                // resultCode.
                if(intent != null){
                    Uri uri = intent.getData();
                    if(uri == null){
                        Toast.makeText(this,"获取图片路径失败，请检查SD卡是否是否安装",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    image_path =getRealFilePath(this, uri);
                    if(image_path == null){
                        Toast.makeText(this,"获取图片路径失败，请检查SD卡是否是否安装",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    temp_file=new File(image_path);
                    // Compresses when the file exceeds 10 MB (1024*1024*10 = 10,485,760 bytes) or
                    // when compression was requested, replacing image_path with the compressed
                    // file's path.
                    if(temp_file.length()>1024*1024*10||params_isZip){
                        image_path=new CompressImage(this).compressToFile(image_path,"gjj_identify","identifytopost.jpeg");
                    }
                    if(getLoacalBitmap(image_path)!=null){
                        imageView.setImageBitmap(getLoacalBitmap(image_path));
                    }
                    // The compressor's result is checked for null or the literal "false"; in that
                    // case file_to_upload keeps its previous value.
                    if(image_path==null || image_path.equals("false")){
                        Toast.makeText(this,"图片处理失败，请重新上传",Toast.LENGTH_SHORT).show();
                        break;
                    }else{
                        file_to_upload=new File(image_path);
                    }
                }
                if(photo_type==0){
                    rechoose_btn.setText("重新选择");
                }else{
                    rechoose_btn.setText("重新拍照");
                }
                break;
            default:
        }
        // Reached by every branch except the early returns for a missing URI or path.
        result=resultCode;
    }
    public void onClick_rechoose(){
        if(photo_type==0){
            getPhoto();
        }else{
            gotoTakePhoto();
        }
    }
    /**
     * Opens the file at the given path and decodes it fully; returns null if the file cannot be
     * opened, and the stream is closed in every case.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends the file via DataServerRequest.processFile with an empty first argument; the handler's
     * callbacks update this activity's views.
     */
    public void  uploadImg( File f){
        DataServerRequest.processFile("", f, new  DataReceiveResponseHandler() {
            @Override
            public void onResult(String error, Object content) {
                // Success needs no error, a non-null content that is a JSONObject, and a non-empty
                // "url" field; a missing "url" key does nothing at all.
                if(error==null&&content!=null){
                    result_identify=(JSONObject) content;
                    if(result_identify.has("url")){
                        try {
                            String url=result_identify.getString("url");
                            if(!TextUtils.isEmpty(url)){
                                Trace.d("上传成功");
                                showprogress_text.setText("照片上传完成  ");
                                complete.setVisibility(View.VISIBLE);
                                Intent intent=new Intent();
                                intent.putExtra("QueueId",!TextUtils.isEmpty(params_identify)?params_identify:"");
                                intent.putExtra("result",result_identify!=null?result_identify.toString():"");
                                // Returns the QueueId (or an empty string) plus the whole JSON
                                // response as a string to the caller.
                                setResult(RESULT_CODE, intent);
                                finish();
                                two_btn.setVisibility(View.VISIBLE);
                            }else{
                                Toast.makeText(GjjIdentifyActivity.this,"上传失败，请重新上传",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Trace.d("error is :"+error);
                    image_select_btn.setVisibility(View.VISIBLE);
                    two_btn.setVisibility(View.VISIBLE);
                    complete.setVisibility(View.GONE);
                }
            }
            @Override
            public void onProgress(int currentProgress, int totalProgress) {
                Trace.d("+++++++++++onProgress" + getPercent(currentProgress, totalProgress)+currentProgress+"     "+totalProgress);
                // Checks the formatted text instead of the raw counts, so values that round to
                // 100% (e.g. 1023 of 1024 gives "100%") already show the completed text.
                if(getPercent(currentProgress, totalProgress).contains("100%")){
                    progress.setText("100%");
                    showprogress_text.setText("照片上传完成  ");
                }else{
                    // Keeps the percentage label from being overwritten once current reaches
                    // total.
                    if(currentProgress<totalProgress){
                        progress.setText(getPercent(currentProgress, totalProgress));
                    }
                    showprogress_text.setText("照片上传中...");
                }
                customView.setVisibility(View.VISIBLE);
                customView.setProgress(getPercentForShadow(currentProgress, totalProgress));
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of Back is handled; the event is always passed on to the
        // superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(result!=0){//0代表立即关闭
                Intent intent=new Intent();
                intent.putExtra("QueueId", !TextUtils.isEmpty(params_identify) ? params_identify : "");
                intent.putExtra("result", result_identify != null ? result_identify.toString() : "");
                setResult(RESULT_CODE, intent);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Integer percentage for the shadow view, e.g. 512 of 1024 gives 51200/1024 = 50; total must
     * be nonzero, since zero throws ArithmeticException, and current above about 21 million
     * overflows the multiplication.
     */
    public int getPercentForShadow(int current,int total){
        return (current*100)/total;
    }
    /**
     * Formats the ratio with the locale's percent format, e.g. 512/1024 = 0.5 gives "50%"; a zero
     * total yields infinity or NaN rather than an exception.
     */
    public String getPercent(int current,int total){
        double progress=(double)current/(double)total;
        NumberFormat nt = NumberFormat.getPercentInstance ();
        return  nt.format(progress);
    }

    /**
     * 根据Uri获取文件绝对路径
     *
     * @param context
     * @param uri
     */

    public static String getRealFilePath(final Context context, final Uri uri ) {
        // A null or file scheme takes the URI path directly, a content scheme queries the
        // MediaStore DATA column, and any other scheme returns null.
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                // An empty cursor or a missing DATA column leaves the result null, which the
                // caller treats as a failure to find the image.
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Decodes an image straight from a content URI through the resolver; returns null when the URI
     * cannot be opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    /**
     * 调用相册
     */


    private void getPhoto(){
        photo_type = 0;
        try{
            // Without mounted external storage the activity shows a message and finishes instead
            // of opening the gallery.
            if(!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)){
                Toast.makeText(this, MResource.getIdByName(context, "string", "sdcard_no"),Toast.LENGTH_SHORT).show();
                finish();
            }else{
                String path = Environment.getExternalStorageDirectory()+"/gjj_ads";
                File file = new File(path);
                if (!file.exists()){
                    file.mkdirs();
                }
                // Creates gjj_ads/gjj_identify/identify.jpeg on external storage if absent and
                // records its URI in photoUri before the picker starts.
                File pictureFileDir = new File(path,"/gjj_identify");
                if(!pictureFileDir.exists()){
                    pictureFileDir.mkdirs();
                }
                File picFile = new File(pictureFileDir, "identify.jpeg");
                if(!picFile.exists()){
                    picFile.createNewFile();
                }
                photoUri = Uri.fromFile(picFile);
                Intent intent = this.getCropImageIntent();
                startActivityForResult(intent,PIC_FROM＿LOCALPHOTO);
            }
        }catch(Exception e){
            Log.i("HandlerPicError","处理图片出现错误");
            Toast.makeText(this,"处理图片出现错误",Toast.LENGTH_SHORT).show();
        }
    }

    public Intent getCropImageIntent(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the complete and cancel buttons simply close the activity without setting a
            // result.
            if (v == complete || v == upload_cacel) {
                onClick_finish();
            } else if (v == rechoose_btn) {
                onClick_rechoose();
            } else if (v == upload_btn) {
                upload_sure();
            }
        }
    };

    public void onClick_finish(){
        finish();
    }
    /**
     * Passes the compression flag on to the camera screen; its result arrives under request code 0
     * and goes through the same path handling as a gallery pick.
     */
    public void gotoTakePhoto(){
        if(!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            Toast.makeText(this, MResource.getIdByName(context, "string", "sdcard_no"),Toast.LENGTH_SHORT).show();
            finish();
        }else{
            photo_type = 1;
            Intent intent = new Intent(this,GjjTakePhotoActivity.class);
            intent.putExtra("isZip",params_isZip);
            startActivityForResult(intent,0);
        }
    }
    /**
     * 确定上传
     */
    public void upload_sure(){
        // The progress views are shown even when no file has been chosen yet, though no upload
        // starts then.
        showprogress_text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        if(file_to_upload!=null){
            uploadImg(file_to_upload);
        }
    }
}
