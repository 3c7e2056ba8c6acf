/*
 * Checks DeleteFilesTask on a file and on a nested folder. It covers the order of the callbacks,
 * removal from disk and from the media store, and the codes deletePath returns for a missing path
 * and for an empty folder.
 */
package com.bramerel.image.picture.layout;

import com.bramerel.image.picture.layout.task.DeleteFilesTask;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeleteFilesTaskTest extends AppTest {

    @Test
    public void filesAndWholeFoldersAreDeletedAndADeletedFileLeavesTheMediaStore() throws Exception {
        File file = photo("a.jpg", 10, 10, 0xFFFF0000);
        File folder = new File(app.getCacheDir(), "pack");
        // photo() creates the missing inner folder, giving a folder two levels deep with a file at
        // the bottom.
        photo(new File(folder, "inner/b.jpg"), 10, 10, 0xFF00FF00);
        final List<String> events = new ArrayList<>();
        new DeleteFilesTask(app, Arrays.asList(file.getPath(), folder.getPath()), new DeleteFilesTask.DeleteCallback() {
            @Override
            public void onSuccess(int requestTag) {
                events.add("success");
            }

            @Override
            public void onStart(int requestTag, List<String> paths) {
                events.add("start " + paths.size());
            }

            @Override
            public void onFailure(int requestTag) {
                events.add("failure");
            }
        }, false).execute();
        // Two events means onStart and exactly one of the ending callbacks have both arrived.
        waitFor(() -> events.size() == 2);
        // The 2 in onStart counts the paths passed in, not the files inside the folder.
        assertEquals(Arrays.asList("start 2", "success"), events);
        assertFalse(file.exists());
        assertFalse(folder.exists());
        android.database.Cursor rows = app.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, android.provider.MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()}, null);
        // The file's media store row is gone as well, looked up by its path.
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void aMissingPathIsNotDeleted() {
        // An empty list and a null callback suffice, because only deletePath is called on this
        // task.
        DeleteFilesTask task = new DeleteFilesTask(app, new ArrayList<String>(), null, false);
        // A path that does not exist gives -1, while an empty folder that is removed gives 0.
        assertEquals(-1, task.deletePath(new File(app.getCacheDir(), "missing").getPath()));
        File empty = new File(app.getCacheDir(), "empty");
        assertTrue(empty.mkdirs());
        assertEquals(0, task.deletePath(empty.getPath()));
    }
}
