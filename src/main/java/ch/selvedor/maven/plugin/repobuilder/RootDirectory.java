/*
 * Holds the path the repository is written under, which may point into an archive. On close it
 * unmounts every TrueVFS mount, so pending archive content is written out.
 */
package ch.selvedor.maven.plugin.repobuilder;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;

import net.java.truevfs.access.TVFS;
import net.java.truevfs.kernel.spec.FsSyncException;
import net.java.truevfs.kernel.spec.FsSyncWarningException;

import org.apache.maven.plugin.logging.Log;

class RootDirectory implements Closeable {
    private final Log log;
    private final Path root;

    public RootDirectory(final Log pLog, final Path root) {
        assert pLog != null : "pLog cannot be null";
        log = pLog;
        this.root = root;
    }

    public Path getPath() {
        return root;
    }

    @Override
    public void close() throws IOException {
        // The warning subtype is caught first, so it is only logged; any other sync failure is
        // rethrown as IOException.
        try {
            TVFS.umount();
        } catch (final FsSyncWarningException e) {
            log.warn(e.getMessage(), e);
        } catch (final FsSyncException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return getPath().toAbsolutePath().toString();
    }
}
