/*
 * Shows the pictures of one folder in a swipeable pager and lets the user select or unselect the
 * picture on screen through the host activity's check control. newInstance packs the folder name,
 * file list and start position into the arguments. onCreateView inflates the pager and hooks a
 * page listener. onActivityCreated then reads the arguments, attaches the adapter, jumps to the
 * start page and wires the check control, so it needs viewPager from onCreateView. The adapter
 * builds one PhotoView per page, fills it asynchronously from the file path and tracks live pages
 * in unRecycledView so onDestroyView can pass any that remain to recyclePhotoView.
 */
package com.zalvilix.ui.chat.ui.choosemultipictures;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilix.ui.chat.lib.ResLayout;
import com.zalvilix.ui.chat.lib.ResString;
import com.zalvilix.ui.chat.ui.choosemultipictures.ChooseMultiPicturesFolderListFragment.FileInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * @brief 选择多张图片-浏览界面
 */

public class ChooseMultiPicturesGalleryFragment extends Fragment {

    private ViewPager viewPager;

    private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>(); // 文件列表

    /**
     * Page views currently attached by the adapter: added in instantiateItem and removed in
     * destroyItem, so it holds only pages the pager still keeps.
     */
    private ArrayList<View> unRecycledView = new ArrayList<View>();

    private String folderName ;

    /**
     * The keys used here must match those read in onActivityCreated; position is later used as an
     * index into fileList.
     */
    public static ChooseMultiPicturesGalleryFragment newInstance(String folderName, ArrayList<FileInfo> fileList, int position){
        ChooseMultiPicturesGalleryFragment fragment = new ChooseMultiPicturesGalleryFragment();
        Bundle arg = new Bundle();
        arg.putParcelableArrayList("fileList", fileList);
        arg.putInt("position", position);
        arg.putString("folderName", folderName);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for(View view : unRecycledView){
            recyclePhotoView((PhotoView) view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the initial empty list, and getCount reads this field, so it must be set before
        // the adapter is attached.
        fileList = getArguments().getParcelableArrayList("fileList");
        this.folderName = getArguments().getString("folderName");

        viewPager.setAdapter(new GalleryAdapter());

        int position = getArguments().getInt("position");
        // Passing false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(position, false);

        ((ChooseMultiPicturesActivity)getActivity()).getCheckStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the page on screen at click time, not the start position from the
                // arguments.
                int position = viewPager.getCurrentItem();
                FileInfo fileInfo = fileList.get(position);

                ChooseMultiPicturesActivity activity = (ChooseMultiPicturesActivity) getActivity();
                // A selected picture is removed and unchecked; otherwise it is added, and when
                // addPicture returns false the box stays unchecked and a short toast is shown.
                if(activity.containPicture(fileInfo)){
                    activity.deletePicture(fileInfo);
                    ((ChooseMultiPicturesActivity)getActivity()).getCheckStatus().setChecked(false);
                }else{
                    boolean result = activity.addPicture(fileInfo);
                    ((ChooseMultiPicturesActivity) getActivity()).getCheckStatus().setChecked(result);
                    if(!result){
                        Toast.makeText(getActivity(), getString(ResString.getString_wm_picture_count_reach_limit()), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // 初始化显示checkBox
        int  viewPagerCurrentItem = viewPager.getCurrentItem();
        // With an empty fileList the current item is 0 and this get throws
        // IndexOutOfBoundsException.
        FileInfo fileInfo = fileList.get(viewPagerCurrentItem);

        ChooseMultiPicturesActivity activity = (ChooseMultiPicturesActivity) getActivity();
        // Only ever sets the box to checked here; an unselected picture leaves it as the activity
        // left it.
        if(activity.containPicture(fileInfo)){
            ((ChooseMultiPicturesActivity) getActivity()).getCheckStatus().setChecked(true);
        }

        ((ChooseMultiPicturesActivity) getActivity()).setTitle(folderName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResLayout.getLayout_wm_choose_multi_pictures_gallery(), container, false);
        // The layout's root view is the ViewPager itself, so it is cast directly and returned as
        // the fragment's view.
        viewPager = (ViewPager) view;
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The title stays the folder name on every page, while the new page's file is
                // passed to the activity so it can update the check control.
                String name = folderName;
                ((ChooseMultiPicturesActivity) getActivity()).setTitle(name);
                ((ChooseMultiPicturesActivity) getActivity()).toggleCheckStatues(fileList.get(position));
            }
        });
        return view;
    }

    private class GalleryAdapter extends PagerAdapter{

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item layout's root is a PhotoView, so the inflated view is cast to it.
            View view = getLayoutInflater(null).inflate(ResLayout.getLayout_wm_choose_multi_pictures_gallery_item(), container, false);
            PhotoView photoView = (PhotoView)view;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                photoView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            }

            readPicture(photoView, position);
            container.addView(view);
            unRecycledView.add(view);
            return view;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, since instantiateItem returns the view as the
            // page object.
            return view.equals(object);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem, which is why it can be cast to
            // ImageView and View.
            ImageView imageView = (ImageView) object;
            recyclePhotoView(imageView);
            container.removeView((View) object);
            unRecycledView.remove(imageView);
        }

        // 读取图片
        private void readPicture(final PhotoView photoView, int position){
            FileInfo fileInfo = fileList.get(position);
            ImageLoader.getInstance().loadImage("file://" + fileInfo.path, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    photoView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    private void recyclePhotoView(ImageView imageView){
    }


}
