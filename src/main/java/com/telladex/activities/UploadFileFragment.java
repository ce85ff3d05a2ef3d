/*
 * A fragment that stores a media file, passed in its arguments, in an S3 bucket as a private
 * object with a user-entered description. onViewCreated reads the file type and path, builds the
 * S3 client and takes the identity id from TransferUtil's credentials provider. Each click fetches
 * the current user-pool user's details in the background. Whether that fetch succeeds or fails,
 * doUpload packs the description, user id, identity id and email into metadata and starts
 * UploadAsyncTask. The task keys the object, shows byte progress in a dialog and, when the final
 * event is a completion, hands a back press to the host activity. onResume and onDetach keep
 * TellaDexApplication.selFrag naming the screen in front.
 */
package com.telladex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.telladex.R;
import com.telladex.amzonws.AWSHelper;
import com.telladex.base.TellaDexApplication;
import com.telladex.utils.PopUtils;
import com.telladex.utils.TransferUtil;
import com.telladex.views.CustomEditText;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadFileFragment extends Fragment {
    private static final String TAG = UploadFileFragment.class.getSimpleName();
    /**
     * Passed to UploadAsyncTask as the delegate whose dismissActivityAfterUploadComplete runs
     * after a completed upload.
     */
    private UploadFileFragment self = this;
    @BindView(R.id.edtDescription)
    CustomEditText edtDescription;
    @BindView(R.id.btnUpload)
    Button btnUpload;
    private File mMediaFile;

    private String    fileType;
    private String    filepath;
    private AmazonS3Client    mS3Client;
    /**
     * onViewCreated replaces this default with the identity id from the credentials provider.
     */
    private String    mCognitoUserId    = "Anonymous";
    /**
     * Set from the "email" attribute on each successful details fetch; after a failed fetch it
     * keeps its earlier value, starting as "".
     */
    private String    email             = "";
    String    description        = "Description";
    private ProgressDialog mUploadProgressDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment's TAG in the application-wide selFrag each time it resumes;
        // onDetach points selFrag back at MainActivity.
        TellaDexApplication.selFrag=TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_upload, container, false);
        // Binding to the inflated view fills edtDescription and btnUpload before onViewCreated
        // uses them.
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // permitAll removes StrictMode thread checks for API levels above GINGERBREAD.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Bundle b = getArguments();
        // If the arguments lack "fileType", the type, path and file stay null.
        if (b != null && b.containsKey("fileType")) {
            fileType = b.getString("fileType");
            filepath = b.getString("filepath");
            mMediaFile = new File(filepath);
        }
        // The hint joins the optional string, the file type and the description string with
        // spaces.
        edtDescription.setHint(getString(R.string.optional)+ " " +fileType+" "+getString(R.string.description));
        mS3Client = TransferUtil.getS3Client(getActivity());
        mS3Client.setRegion(Region.getRegion(AWSHelper.COGNITO_POOL_REGIONs));
        // This identity id becomes the "user-id" metadata value for every upload from this view.
        mCognitoUserId = TransferUtil.getCredProvider(getActivity()).getIdentityId();
    }

    private String createUniqueName() {
        StringBuilder name = new StringBuilder();
        // The extension is taken from the file name alone; a name without one keeps none. The time
        // keeps a second upload of an equal name from replacing the first.
        String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
        // For example, "/sdcard/DCIM/clip.mp4" at time 1500000000000 gives
        // "clip_1500000000000_android.mp4"; "notes" gives "notes_1500000000000_android".
        int dot = fileName.lastIndexOf(".");
        name.append(dot < 0 ? fileName : fileName.substring(0, dot))
                .append("_").append(System.currentTimeMillis())
                .append("_android")
                .append(dot < 0 ? "" : fileName.substring(dot));
        return name.toString();
    }

    @OnClick(R.id.btnUpload)
    public void onViewClicked() {
        onUploadClicked();
    }

    private void onUploadClicked() {
        final CognitoUser user = AWSHelper.getPool().getCurrentUser();
        // The details request runs in the background, so the upload starts only from one of the
        // two callbacks below, never directly from the click.
        user.getDetailsInBackground(new GetDetailsHandler() {
            @Override
            public void onSuccess(CognitoUserDetails cognitoUserDetails) {
                // The user detail are in cognitoUserDetails
                CognitoUserAttributes attr = cognitoUserDetails.getAttributes();
                // A user with no "email" attribute gets null here, and that null is written to the
                // metadata.
                email = attr.getAttributes().get("email");
                // The pool user's id goes into doUpload's userName parameter, which becomes the
                // "author" value.
                doUpload(user.getUserId());
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e(TAG, exception.toString());
                // A failed details fetch still uploads, with whatever email is already stored.
                doUpload(user.getUserId());
            }
        });
    }

    private void doUpload(String userName){
        // Upload a new object using the metadata that was entered.
        description = edtDescription.getText().toString();
        Map<String, String> metadata = new HashMap<>();
        metadata.put("description", description);
        metadata.put("author", userName);
        metadata.put("user-id", mCognitoUserId);
        metadata.put("email", email);
        // No "title" entry is added; category is always "other".
        metadata.put("category","other");

        new UploadAsyncTask(mMediaFile,metadata, self).execute(mMediaFile);
    }

    /**
     * Takes the file, publishes SDK progress events, and yields the put result, which is null when
     * the put throws.
     */
    private class UploadAsyncTask extends AsyncTask<File, ProgressEvent, PutObjectResult> {
        private File file;
        private Map<String, String> metadata;
        private UploadFileFragment delegate;
        /**
         * The last published event; onPostExecute checks its code to decide between success and
         * failure.
         */
        ProgressEvent progress;
        String text,errorText;
        /**
         * Filled in onPreExecute on the UI thread, which AsyncTask runs before doInBackground
         * reads the key.
         */
        String key;

        public UploadAsyncTask(File file, Map<String, String> metadata, UploadFileFragment delegate) {
            this.file = file;
            this.metadata = metadata;
            this.delegate = delegate;
        }

        @Override
        protected void onPreExecute() {

            //Show uploading progress

            mUploadProgressDialog = new ProgressDialog(getContext());
            mUploadProgressDialog.setProgress(0);
            // The bar's maximum is the file length in bytes, so the progress values below are byte
            // counts.
            mUploadProgressDialog.setMax((int) file.length());
            mUploadProgressDialog.setCancelable(false);
            mUploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUploadProgressDialog.show();
            String s3dir = "sampleclient/";
            String folderAWS = "mobile-pending/";
            String name=createUniqueName();
            // For example, "sampleclient/mobile-pending/clip_1500000000000_android.mp4".
            key = s3dir + folderAWS + name ;
        }

        @Override
        protected PutObjectResult doInBackground(File... files) {
            File file = files[0];
            ObjectMetadata omd = new ObjectMetadata();
            omd.setUserMetadata(metadata);
            PutObjectRequest por = new PutObjectRequest("video-upload-samplebucket", key, file);

            por.withMetadata(omd);
            por.setCannedAcl(CannedAccessControlList.Private);
            // The SDK calls this listener on the upload thread; publishProgress moves each event
            // to onProgressUpdate on the UI thread.
            por.setGeneralProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressEvent progressEvent) {
                    publishProgress(progressEvent);
                }
            });
            PutObjectResult result = null;
            try {
                // Blocks the background thread until the whole object has been sent or an
                // exception is thrown.
                result = mS3Client.putObject(por);

            } catch (Exception e) {
                System.out.println("ERROR: " + e.toString());
                errorText="Error: " +e.toString();
                // The error popup has to be shown on the UI thread, so it is posted to the host
                // activity from the background thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopUtils.showDialog(getActivity(),getString(R.string.upload_is_not_successful),errorText);
                    }
                });
                mUploadProgressDialog.dismiss();
                // Once the task is cancelled, AsyncTask skips onPostExecute, so the failure is
                // reported only through the popup above.
                cancel(true);

            }
            return result;
        }
        @Override
        protected void onProgressUpdate(ProgressEvent... values) {
            ProgressEvent p = values[0];
            progress = values[0];
            int event = progress.getEventCode();
            Log.e("event", progress.getEventCode()+"");
            long bytesTransferred =  p.getBytesTransferred();
            System.out.println("bytes: " +bytesTransferred);
            // This local int shadows the field progress, which still holds the event.
            int progress = mUploadProgressDialog.getProgress();
            // Byte counts add up on the bar and are capped at the maximum. With a 1000-byte file,
            // counts of 600 and 600 show 600 and then 1000.
            progress += (int) bytesTransferred;
            if (progress > mUploadProgressDialog.getMax()) {
                progress = mUploadProgressDialog.getMax();
            }
            mUploadProgressDialog.setProgress(progress);
            // An unlisted event code sets text to null, so the toast below depends only on the
            // code of the final event.
            switch(event) {
                case ProgressEvent.COMPLETED_EVENT_CODE:
                    text = "Upload Complete";
                    break;
                case ProgressEvent.FAILED_EVENT_CODE:
                    text = "Upload Failed";
                    break;
                case ProgressEvent.CANCELED_EVENT_CODE:
                    text = "Upload Cancelled";
                    break;
                case ProgressEvent.RESET_EVENT_CODE:
                    text = "Upload Reset";
                    break;
                case ProgressEvent.PART_COMPLETED_EVENT_CODE:
                    text = "Upload Part Completed";
                    break;
                case ProgressEvent.PART_FAILED_EVENT_CODE:
                    text = "Upload Part Failed";
                    break;
                default:
                    text = null;
                    break;
            }

        }

        @Override
        protected void onPostExecute(PutObjectResult putObjectResult) {
            System.out.println("Post Execution");
            mUploadProgressDialog.dismiss();
            // With no published event, only the text toast can follow.
            if (progress != null) {
                int event = progress.getEventCode();
                // Only a completion as the final event leaves the screen; any other final code
                // shows "Upload failed.".
                if(event == ProgressEvent.COMPLETED_EVENT_CODE) {
                    delegate.dismissActivityAfterUploadComplete();
                }else {
                    Toast.makeText(getActivity(), "Upload failed.", Toast.LENGTH_SHORT).show();
                }
            }
            Log.e("text", String.valueOf(text));
            if (text != null) {
                System.out.println(text);

                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void dismissActivityAfterUploadComplete(){
        System.out.println("FINISH");
        hideKeyboard();
        // The back press goes to the host activity, which decides what closing this screen means.
        getActivity().onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Points selFrag back at MainActivity's simple name once this fragment leaves its
        // activity.
        TellaDexApplication.selFrag=MainActivity.class.getSimpleName();
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
