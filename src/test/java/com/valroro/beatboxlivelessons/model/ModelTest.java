/*
 * Checks that Model.save reports failure instead of writing when it has no path or a path it
 * cannot write.
 */
package com.valroro.beatboxlivelessons.model;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void saveFailsBeforeInitAndWhenTheFileCantBeWritten() {
        Model model = Model.getInstance();
        model.setJsonFullPath(null);
        assertFalse(model.save());
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        assertFalse(new File(dir, Model.JSON_FILENAME).exists());

        // The temporary folder's root is a directory, so no file can be written at that path.
        model.setJsonFullPath(folder.getRoot().getPath());
        assertFalse(model.save());
    }
}
