/*
 * Deletes a list of paths on a background thread, walking directories depth first and deleting
 * their contents before the directory itself. Each path deleted with status 0 is passed to
 * NetworkUtils.notifyPathDeleted and NetworkUtils.updatePathState. The DeleteCallback gets onStart
 * before the work, then onSuccess or onFailure, each with tag 0. A modal progress dialog is shown
 * during the work when showProgress is true.
 */
package com.bramerel.image.picture.layout.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.fw.basemodules.utils.OmAsyncTask;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.helper.NetworkUtils;

import java.io.File;
import java.util.List;

public class DeleteFilesTask extends OmAsyncTask<Void, Void, Boolean> {
  DeleteCallback callback;
  Context context;
  List<String> paths;
  ProgressDialog progressDialog;
  private boolean showProgress = true;
  public DeleteFilesTask(Context context, List<String> paths, DeleteCallback callback) {
    this.context=context;
    this.paths=paths;
    this.callback=callback;
    // This constructor leaves showProgress true, so the dialog is always created and shown.
    progressDialog = new ProgressDialog(context);
  }
  public DeleteFilesTask(Context context, List<String> paths, DeleteCallback callback,boolean showProgress) {
    this.context=context;
    this.paths=paths;
    this.callback=callback;
    this.showProgress=showProgress;
    // Without the dialog, onPostExecute skips its dismissal through the null check.
    if(showProgress)
    {
      progressDialog = new ProgressDialog(context);
    }
  }


  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (callback != null) {
      // Called on the UI thread before the dialog is shown.
      callback.onStart(0, paths);
    }
    if(showProgress) {
      progressDialog.setMessage(context.getString(R.string.deleting));
      progressDialog.setCancelable(false);
      progressDialog.show();
    }
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    try {
      for (String path : paths) {
        // A path that fails, status -1, is skipped without stopping the loop, and the task still
        // reports true.
        if(deletePath(path)==0)
        {
          NetworkUtils.notifyPathDeleted(path,context);
          NetworkUtils.updatePathState(context,path,0);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      // Only an exception reports failure; the remaining paths are not attempted.
      return false;
    }
    return true;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    if (result) {
      if (callback != null) {
        callback.onSuccess(0);
      }
    } else {
      if (callback != null) {
        callback.onFailure(0);
      }
    }
    // The dialog is dismissed after the callback has run.
    if(progressDialog!=null)
    {
      progressDialog.dismiss();
      progressDialog.setCancelable(true);
    }
  }

  /**
   * Returns 0 on success and -1 otherwise. A missing path gives -1, because deleteFile requires
   * canWrite, which is false for a file that does not exist. Children's results are ignored, but a
   * child that survives leaves the directory non-empty, so the final delete fails and the result
   * is -1. An unreadable directory also returns -1.
   */
  public int deletePath(String strPath) {
    int status=0;
    File dirFile = new File(strPath);
    if (!dirFile.exists()||(dirFile.exists()&&dirFile.isFile())){  //判断是否是删文件还是删目录
      //如果要删除的东西 不存在或者是一个文件
      //如果不存在,会自动判断
      if(!deleteFile(dirFile))
      {
          status=-1;
      }
      return status;
    }
    //如果是目录
    if(dirFile.exists()&&dirFile.isDirectory()&&dirFile.canRead()){//且目录存在且可读
      String [] files=dirFile.list();
      if(files!=null)
      {
        if(files.length==0)
        {
          if(!deleteFile(dirFile))
          {
            status=-1;
          }
          return status;
        }
      }
      //没文件    //如果是空，直接删除本目录并返回

      if(files!=null)
      {
        if(files.length>0)
        {
          for(int i=0;i<files.length;i++){ //否则遍历
            // Child paths are built by joining the parent path and the child name with "/".
            File delFile = new File(dirFile.getAbsolutePath()+"/"+files[i]);
            if(delFile.isDirectory()){ //判断是否是文件夹
              deletePath(delFile.getAbsolutePath());
            }else if(delFile.isFile()){
              deleteFile(delFile);
            }
          }

        }
      }


      // When list() returns null, control reaches here directly and an attempt is made to delete
      // the directory itself.
      if(dirFile.exists()){
        if(!deleteFile(dirFile))
        {
          status=-1;
        }
        return status;
      }
    }

    return -1;
  }//end of deletePath

  /**
   * An entry that cannot be written is reported as not deleted, without calling delete.
   */
  private boolean deleteFile(final File file) {
    if(file.canWrite())
    {
      return file.delete();
    }
    return false;
  }

  /**
   * This task passes tag 0 to every method of the callback.
   */
  public interface DeleteCallback {
    public void onSuccess(int requestTag);

    public void onStart(int requestTag, List<String> paths);

    public void onFailure(int requestTag);
  }

}
