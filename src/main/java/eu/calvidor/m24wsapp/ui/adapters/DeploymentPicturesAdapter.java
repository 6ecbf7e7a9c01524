package eu.calvidor.m24wsapp.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;
import eu.calvidor.m24wsapp.network.NetworkManager_;

import fr.obrerex.utils.PicassoBasicAuthOkHttpLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The {@link DeploymentPicturesAdapter} class is responsible for managing the displayed images of a deployment.
 * <p/>
 * It mainly has two types of items in its {@link android.widget.GridView}:
 * <ul>
 * <li>The ones which show images relative to the deployment (as fetched from the server, or locally taken)</li>
 * <li>An "add_picture" button item to start the picture capture process</li>
 * </ul>
 * <p/>
 * Being of capacity limited to a maximum of 10 pictures, the "add_picture" button will be shown to the user only if there are less than 10 pictures in the displayed items.
 *
 */
public class DeploymentPicturesAdapter extends BaseAdapter {

    /**
     * {@link android.widget.GridView} item type for a deployment picture item
     */
    private static final int VIEW_TYPE_PICTURE = 0;

    /**
     * {@link android.widget.GridView} item type for a "add_picture" button item
     */
    private static final int VIEW_TYPE_ADD_PICTURE = 1;

    /**
     * The {@link Context} used to instantiate {@link View}
     */
    private final Context mContext;

    /**
     * The list of picture item relative to a given deployment
     */
    private List<PictureMessage> mDeploymentPictures;

    /**
     * The list of picture item not yet injected by the server
     */
    private final List<PictureMessage> mNewDeploymentPictures = new ArrayList<>();

    /**
     * The total count of pictures
     */
    private int mPicturesCount = 0;

    /**
     * The current occupied {@link android.widget.GridView} items count
     * It is equal to {@link #mPicturesCount} if there are already 10 pictures, or + 1 if less than 10 pictures
     * (the extra item corresponds to the "add_picture" button)
     */
    private int mListItemsCount = 0;

    /**
     * The current {@link android.widget.GridView} item types count
     */
    private int mTypesCount = 1;

    /**
     * The pictures item width
     */
    private int mItemSize;

    /**
     * The Picasso instance that loads the server pictures, shared by every adapter, and the
     * Basic-auth header it was built with
     */
    private static Picasso sRemotePicasso;
    private static String sRemotePicassoAuthHeader;

    /**
     * Default constructor
     *
     * @param context the {@link Context} used to instantiate {@link View}
     */
    public DeploymentPicturesAdapter(Context context) {
        mContext = context;
    }


    /**
     * Set the current picture message list
     *
     * @param deployment the {@link eu.calvidor.m24wsapp.model.Deployment} containing pictures
     */
    public void setDeployment(Deployment deployment) {
        // Keeps the deployment's own picture list and recomputes the counts. Every method that
        // reads mDeploymentPictures.size() needs this to have been called first.
        mDeploymentPictures = deployment.getPictures();
        notifyDataSetChanged();
    }

    /**
     * Add a picture item
     *
     * @param deploymentPicture the {@link PictureMessage} to add
     */
    public void addPicture(PictureMessage deploymentPicture) {
        // Counts are not recomputed here. The grid shows the new item only after
        // notifyDataSetChanged() runs.
        mNewDeploymentPictures.add(deploymentPicture);
    }

    /**
     * Set the {@link android.widget.GridView} item width
     * Square shape is applied in the adapter
     *
     * @param columnWidth the column item width
     */
    public void setItemWidth(int columnWidth) {
        // Used as both width and height of every cell and as the Picasso resize target. It is 0
        // until set.
        mItemSize = columnWidth;
    }

    /**
     * Check if the view corresponding to the given position corresponds to an image item
     *
     * @param position the position in the {@link android.widget.GridView} to check
     */
    public boolean isPictureItem(int position) {
        return getItemViewType(position) == VIEW_TYPE_PICTURE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: 3 server pictures plus 2 new give 5 pictures, 6 items and 2 types. 10 pictures
        // give 10 items and 1 type. 0 pictures give 1 item (the button) and 1 type.
        mPicturesCount = mDeploymentPictures.size() + mNewDeploymentPictures.size();
        // Reset values
        mListItemsCount = mPicturesCount;
        // Counts only the item kinds actually present, so it ends at 1 or 2.
        mTypesCount = 0;
        if (mPicturesCount > 0) {
            mTypesCount++;
        }

        // Add 1 more "add_picture" button item if there is less than 10 pictures
        if (mPicturesCount < Constants.DEPLOYMENT_PICTURES_MAX_COUNT) {
            mListItemsCount = mPicturesCount + 1;
            mTypesCount++;
        }

        // The counts must be updated before the superclass notifies observers, because they read
        // getCount() and getViewTypeCount() next.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListItemsCount;
    }

    @Override
    public int getViewTypeCount() {
        return mTypesCount;
    }

    @Override
    public Object getItem(int position) {
        PictureMessage resultPicture = null;
        if ((position >= 0) && (position < mPicturesCount)) {
            // If the position is < to the deployment picture size
            if (position < mDeploymentPictures.size()) {
                resultPicture = mDeploymentPictures.get(position);
            } else {
                // get a new image position
                resultPicture = mNewDeploymentPictures.get(position - mDeploymentPictures.size());
            }
        }

        return resultPicture;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // If there is no picture yet, only the "add_picture" button should be displayed
        if ((mTypesCount == 1) && (mListItemsCount == 1)) {
            viewType = VIEW_TYPE_ADD_PICTURE;
        }
        // If there is some pictures (mTypesCount > 1) but the position is at the button index
        else if ((mTypesCount != 1) && (position >= mListItemsCount - 1)) {
            viewType = VIEW_TYPE_ADD_PICTURE;
        } else {
            // In other cases, return a picture type item
            viewType = VIEW_TYPE_PICTURE;
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        if (getItemViewType(position) == VIEW_TYPE_PICTURE) {
            resultView = getPictureView(position, convertView);
        } else if (getItemViewType(position) == VIEW_TYPE_ADD_PICTURE) {
            resultView = getButtonView(position, convertView);
        }

        return resultView;
    }

    /**
     * Check whether or not the view corresponding to the given position can be removed from the UI
     * Only "new" picture item can be removed from the UI. Pictures fetched from the server cannot be removed
     *
     * @param position the position in the {@link android.widget.AdapterView} to check
     */
    public boolean canBeRemoved(int position) {
        // Server pictures come first, then new ones. Example: 3 server and 2 new, so only
        // positions 3 and 4 are removable and position 5 is the button.
        return (position >= mDeploymentPictures.size()) && (position < mPicturesCount);
    }

    /**
     * Remove item at a given position of the {@link android.widget.GridView}
     *
     * @param position the position of the item to remove
     */
    public void remove(int position) {
        // Positions of server pictures are ignored. A position at or past mPicturesCount throws
        // from get(). The caller must call notifyDataSetChanged() afterwards.
        if (position >= mDeploymentPictures.size()) {
            int imagePosition = position - mDeploymentPictures.size();
            PictureMessage removedItem = mNewDeploymentPictures.get(imagePosition);
            // The file is deleted while the item is still in the list, since its path is read from
            // it.
            File imageFile = new File(removedItem.getPath());
            imageFile.delete();
            mNewDeploymentPictures.remove(imagePosition);
        }
    }

    /**
     * Clean the "new" picture messages
     *
     * @param deletePictures if <code>true</code>, then the pictures will be delete from the filesystem
     */
    public void clearNewPictures(boolean deletePictures) {
        if (deletePictures) {
            // Files are deleted before the list is cleared, because the paths come from the list
            // entries.
            for (PictureMessage picture : mNewDeploymentPictures) {
                File tmpFile = new File(picture.getPath());
                tmpFile.delete();
            }
        }
        mNewDeploymentPictures.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the "new" picture messages
     */
    public List<PictureMessage> getNewPictureMessages() {
        // Returns the live list, so changes made through it change the adapter's contents.
        return mNewDeploymentPictures;
    }

    /**
     * Returns true if there are some "new" messages, false otherwise
     */
    public boolean hasNewPictureMessages() {
        return ! mNewDeploymentPictures.isEmpty();
    }

    /**
     * Returns the {@link View} for a deployment picture item
     */
    private View getPictureView(int position, View convertView) {
        ImageView result;
        // Get a view, depending on if we need to build it
        if (convertView instanceof ImageView) {
            result = (ImageView) convertView;
        } else {
            result = new ImageView(mContext);
        }

        // Re-applied on every bind so a recycled view takes the current square size.
        result.setLayoutParams(new ViewGroup.LayoutParams(mItemSize, mItemSize));

        Object item = getItem(position);
        // getItem() returns null for the button position, so only picture positions start a load.
        if (item instanceof PictureMessage) {
            PictureMessage pictureMessage = (PictureMessage) item;

            // Get a picasso instance, depending on the image source (local or distant)
            Picasso picassoInstance = null;
            // Local files load through the shared instance. Remote ones need a Picasso with the
            // current Basic-auth header: it is built once per header, the previous one shut down.
            if (pictureMessage.isLocalPicture()) {
                picassoInstance = Picasso.with(mContext);
            } else {
                String authHeader = NetworkManager_.getInstance_(mContext).getCurrentAuthenticationHeader();
                if (! TextUtils.isEmpty(authHeader)) {
                    if (sRemotePicasso == null || !authHeader.equals(sRemotePicassoAuthHeader)) {
                        if (sRemotePicasso != null) {
                            sRemotePicasso.shutdown();
                        }
                        Picasso.Builder builder = new Picasso.Builder(mContext.getApplicationContext());
                        builder.downloader(new PicassoBasicAuthOkHttpLoader(mContext.getApplicationContext(), authHeader));
                        sRemotePicasso = builder.build();
                        sRemotePicassoAuthHeader = authHeader;
                    }
                    picassoInstance = sRemotePicasso;
                }
            }

            // Without an auth header no instance exists and no load is started.
            if (picassoInstance != null) {
                // Resizing to the square cell and center-cropping fills it without distortion.
                picassoInstance.load(pictureMessage.getUri())
                               .resize(mItemSize, mItemSize)
                               .centerCrop()
                               .into(result);
            }
        }

        return result;
    }

    /**
     * Returns the {@link View} for a "add_picture" button item
     */
    private View getButtonView(int position, View convertView) {
        RelativeLayout result;
        // Get a view, depending on if we need to build it
        if (convertView instanceof Button) {
            result = (RelativeLayout) convertView;
        } else {
            // Inflated without a parent, so the root's XML size is not applied; the square size is
            // set next.
            result = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_add_picture_button, null);
        }

        result.setLayoutParams(new RelativeLayout.LayoutParams(mItemSize, mItemSize));

        return result;
    }

}
