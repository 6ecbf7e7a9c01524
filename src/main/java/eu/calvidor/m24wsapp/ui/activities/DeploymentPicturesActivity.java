/*
 * Fills a grid adapter with the current deployment's pictures and reacts to taps: the non-picture
 * cell launches the camera into a temporary file, and a removable picture is dropped from the
 * adapter after confirmation. A successful camera result is resized into the user's deployment
 * folder and added to the adapter as a new picture. Sending moves the adapter's new pictures into
 * the deployment, queues each upload and persists the deployments.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Intent;
import android.widget.GridView;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;
import eu.calvidor.m24wsapp.ui.adapters.DeploymentPicturesAdapter;

import fr.obrerex.utils.BitmapHelper;
import fr.obrerex.utils.FileHelper;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * Grid of the deployment's pictures. The last cell takes a new picture with the camera; a picture
 * not sent yet is removed by tapping it; "send" adds the new pictures to the deployment and uploads
 * them.
 */
@EActivity(R.layout.activity_deployment_pictures)
public class DeploymentPicturesActivity extends AbstractDeploymentActivity {

    private static final int GRID_COLUMNS = 3;

    @ViewById(R.id.activity_deployment_pictures_grid)
    protected GridView mPicturesGrid;

    private DeploymentPicturesAdapter mPicturesAdapter;

    /**
     * Full-size picture written by the camera, resized into the deployment's folder afterwards.
     */
    private File mCameraFile;

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_pictures;
    }

    @AfterViews
    void afterViews() {
        mPicturesAdapter = new DeploymentPicturesAdapter(this);
        // Cell width is the screen width divided by the column count with integer division; a
        // 1080-pixel screen gives 360, and a 1081-pixel one also gives 360.
        mPicturesAdapter.setItemWidth(getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS);
        mPicturesAdapter.setDeployment(mCurrentDeployment);
        mPicturesGrid.setNumColumns(GRID_COLUMNS);
        mPicturesGrid.setAdapter(mPicturesAdapter);
    }

    @ItemClick(R.id.activity_deployment_pictures_grid)
    void onPictureItemClick(final int position) {
        if (!mPicturesAdapter.isPictureItem(position)) {
            // mCameraFile is kept in a field because the camera answers later, in
            // onTakePictureResult.
            mCameraFile = FileHelper.getTempFile(this);
            BitmapHelper.takePicture(this, mCameraFile);
        } else if (mPicturesAdapter.canBeRemoved(position)) {
            // Pictures that canBeRemoved rejects are ignored; the negative action is null, so
            // cancelling changes nothing.
            showConfirmationDialog(0, R.string.activity_deployment_pictures_remove_message, new Runnable() {
                @Override
                public void run() {
                    mPicturesAdapter.remove(position);
                    mPicturesAdapter.notifyDataSetChanged();
                }
            }, null);
        }
    }

    @OnActivityResult(BitmapHelper.TAKE_PICTURE_REQUEST_CODE)
    void onTakePictureResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String folder = PictureMessage.buildImageFolderName(mDataManager.getCurrentUser().getLogin(), mCurrentDeploymentId);
            // Named from the current time in milliseconds plus the JPEG extension, inside a folder
            // built from the user's login and the deployment id.
            File pictureFile = FileHelper.getApplicationFile(this, folder, System.currentTimeMillis() + BitmapHelper.IMAGE_EXTENSION_JPG);

            // When resizing fails nothing is added, so the grid keeps its previous content.
            if (BitmapHelper.resizeBitmap(mCameraFile.getPath(), pictureFile.getPath(), Constants.PICTURE_MAX_DIMENSION)) {
                mPicturesAdapter.addPicture(new PictureMessage(mCurrentDeploymentId, pictureFile.getPath(), true));
                mPicturesAdapter.notifyDataSetChanged();
            }
        }
        // The full-size camera file is deleted whether the result was OK or cancelled, and whether
        // or not the resize worked; only the resized copy survives.
        mCameraFile.delete();
    }

    @Click(R.id.activity_deployment_pictures_send_button)
    void onSendButtonClick() {
        for (PictureMessage picture : mPicturesAdapter.getNewPictureMessages()) {
            mCurrentDeployment.addMessage(picture);
            mNetworkManager.uploadPicture(picture);
        }
        // Saved once after the loop, after every new picture has been added to the deployment.
        mDataManager.saveDeployments();

        // The files now belong to the deployment's pictures, so they are kept.
        mPicturesAdapter.clearNewPictures(false);
    }
}
