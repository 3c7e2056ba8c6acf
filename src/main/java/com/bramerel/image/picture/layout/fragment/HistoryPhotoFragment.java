/*
 * Loads photo folders through me.iwf.photopicker.d.d.a and keeps only the entries of the first
 * folder whose c() value contains selfDir. It shows them in a staggered grid, and a tap opens
 * ImageDisplayActivity with the tapped path and the adapter's full path list. The photos list is
 * shared with the adapter, so refilling it and notifying the adapter is how the grid changes. A
 * camera result with request code 1 inserts a new entry at the top of the first folder. The picker
 * object is created in onCreate and carries its own state across instance save and restore.
 */
package com.bramerel.image.picture.layout.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.activity.ImageDisplayActivity;
import com.bramerel.image.picture.layout.adapter.HistoryAdapter;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.c.e;
import me.iwf.photopicker.d.f;

/**
 * Shows the collected photos, limited to images matching selfDir. The fragment is retained, so its
 * list and adapter outlive configuration changes; each activity gets a view of its own.
 */
public class HistoryPhotoFragment extends Fragment {
    /**
     * Holds at most one folder, the filtered one built in onPhotosLoaded; onActivityResult adds to
     * photos.get(0), and onDestroy sets the list to null.
     */
    public List<me.iwf.photopicker.b.b> photos;

    int maxCount;
    RecyclerView photoList;
    int column;
    /**
     * Read only inside loadPhotos, which runs in onCreate, so setCallback must be called before
     * onCreate to replace the default that routes results to onPhotosLoaded.
     */
    me.iwf.photopicker.d.d.b callback;

    private me.iwf.photopicker.d.c picker;
    private HistoryAdapter adapter;
    private ArrayList<String> originPaths;
    private View rootView;

    private String selfDir;
    public HistoryPhotoFragment() {
    }

    /**
     * The keys written here must match those read in onCreate and loadPhotos; a key that is
     * renamed on one side alone silently falls back to the default read there.
     */
    public static HistoryPhotoFragment newInstance(boolean showCamera, boolean showGIF, boolean previewEnable,
                                                   int column, int maxCount, ArrayList<String> originPath,int longTouch,String selfDir) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("camera", showCamera);
        bundle.putBoolean("gif", showGIF);
        bundle.putBoolean("PREVIEW_ENABLED", previewEnable);
        bundle.putInt("long_touch",longTouch);
        bundle.putString("self_dir",selfDir);
        bundle.putInt("column", column);
        bundle.putInt("count", maxCount);
        bundle.putStringArrayList("origin", originPath);

        HistoryPhotoFragment fragment = new HistoryPhotoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment runs onCreate once, not once per activity, so the photos list,
        // adapter and picker carry over a rotation while views are rebuilt.
        setRetainInstance(true);
        photos = new ArrayList<>();
        originPaths=getArguments().getStringArrayList("origin");
        // The grid has 4 columns and the count limit is 9 when the arguments lack these keys.
        column=getArguments().getInt("column",4);
        maxCount=getArguments().getInt("count",9);

        // An empty default makes onPhotosLoaded skip filtering and leave the list empty.
        selfDir = getArguments().getString("self_dir","");
        boolean previewEnable=getArguments().getBoolean("PREVIEW_ENABLED",false);

        // The application's context, since the retained adapter outlives the activity.
        adapter = new HistoryAdapter(getActivity().getApplicationContext(), photos, originPaths,column);
        adapter.setClickEnabled(previewEnable);
        adapter.setOnItemClickListener(new e() {
            @Override
            public void a(View view, int position, boolean showCamera) {
                // The adapter position indexes this list directly, so the intent gets both the
                // tapped path and the whole list for paging.
                ArrayList<String> photos = (ArrayList<String>) adapter.getPhotoPaths();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                startActivity(ImageDisplayActivity.createListIntent(getContext(), photos.get(position),photos));

                BehaviorTracker.trackClick(getContext(), "mycollage", "preview");
            }
        });

        // The load starts before the picker exists; onActivityResult creates the picker again if
        // it is missing.
        loadPhotos();

        // The picker must exist before onSaveInstanceState or onViewStateRestored runs, since both
        // call it without a null check.
        picker = new me.iwf.photopicker.d.c(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once per activity; onDestroyView drops it.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_history_photo, container, false);
            photoList = (RecyclerView) rootView.findViewById(R.id.rv_photos);
            // The column count from the arguments becomes the span count, so a column value of 3
            // lays out three vertical lanes.
            StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
            grid.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

            photoList.setLayoutManager(grid);
            photoList.setAdapter(adapter);
            photoList.setItemAnimator(new DefaultItemAnimator());
            photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs each time
                    // scrolling comes to rest.
                    if(newState==0)
                    {
                        checkStoragePermission();
                    }
                }
            });
        }
        // A view can have only one parent; detach the view from any old container before
        // returning it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view was built with the activity going away; the next one builds its own.
        photoList.setAdapter(null);
        rootView = null;
    }


    private void loadPhotos() {

        Bundle args = new Bundle();

        // The "gif" argument is passed on under the key "SHOW_GIF"; it is false when absent.
        args.putBoolean("SHOW_GIF", getArguments().getBoolean("gif"));
        if (callback!=null){
            me.iwf.photopicker.d.d.a(getActivity(), args,callback);
        }else {
            me.iwf.photopicker.d.d.a(getActivity(), args, new me.iwf.photopicker.d.d.b() {
                @Override
                public void a(List<me.iwf.photopicker.b.b> folders) {
                    onPhotosLoaded(folders);
                }
            });
        }
    }

    /**
     * Precondition: folders holds at least one entry, since folders.get(0) is read unguarded. The
     * match is a plain substring test, so selfDir "abc" also matches a c() value of "xabcx". When
     * selfDir is empty, photos stays cleared and the adapter is not told, so the grid keeps
     * whatever it last showed.
     */
    public void onPhotosLoaded(List<me.iwf.photopicker.b.b> folders) {
        photos.clear();
        if(!TextUtils.isEmpty(selfDir)) {
            me.iwf.photopicker.b.b folder=new me.iwf.photopicker.b.b();
            for (int i = 0; i < folders.get(0).d().size(); i++) {
                me.iwf.photopicker.b.a_2 folderImage = folders.get(0).c().get(i);
                if (folderImage.c().contains(selfDir)) {
                    folder.a(folderImage);
                }
            }
            // A folder with no matches is dropped, so photos ends up holding either one folder or
            // none.
            if(folder.c()!=null&&folder.c().size()>0) {
                photos.add(folder);
            }

            // Only called after the view exists, since photoList is set in onCreateView.
            if(photos.size()<=0)
            {
                photoList.setVisibility(View.GONE);
            }
            else {
                photoList.setVisibility(View.VISIBLE);
                adapter.setPhotoDirectories(photos);
            }
        }
    }

    private void openCamera() {
        try {
            // Request code 1 must match the check in onActivityResult, or the result is ignored.
            startActivityForResult(picker.a(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (picker == null) {
                FragmentActivity context = getActivity();
                picker = new me.iwf.photopicker.d.c(context);
            }

            picker.b();

            // The new entry goes to index 0 of the first folder only when that folder exists, with
            // path.hashCode() as its first argument and the path string as its second.
            if (photos.size() > 0) {
                String path = picker.c();
                me.iwf.photopicker.b.b folder = photos.get(0);
                folder.c().add(0, new me.iwf.photopicker.b.a_2(path.hashCode(), path));
                folder.b(path);
                // The adapter shares this list, so notifying it is enough to show the inserted
                // entry.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is checked; request codes 1 and 3 share one branch, and
        // openCamera runs only if f.a and f.b both return true.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                case 3:
                    if (f.a(this) && f.b(this)) {
                        openCamera();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The picker state is written before the superclass saves, into the same bundle.
        picker.a(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // savedInstanceState is null on a first creation and is passed to picker.b as is.
        picker.b(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this point photos is null, so nothing may read it once the fragment is destroyed.
        if(photos!=null)
        {
            for(me.iwf.photopicker.b.b f:photos)
            {
                f.d().clear();
                f.c().clear();
                f.a((List) null);
            }
            photos.clear();
        }
        photos=null;
    }
    private void checkStoragePermission()
    {
        if(!me.iwf.photopicker.d.a_2.a(this))
        {
        }
    }

    /**
     * Takes effect only if set before onCreate, as noted on the callback field.
     */
    public void setCallback(me.iwf.photopicker.d.d.b callback){
        this.callback=callback;
    }

}
