/*
 * Decides where the repository goes. A blank archive type means the output folder itself. Any
 * other value must be one of the listed types and yields a TrueVFS path to an archive beside that
 * folder.
 */
package ch.selvedor.maven.plugin.repobuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import javax.inject.Named;
import javax.inject.Singleton;

import net.java.truevfs.access.TFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

@Named
@Singleton
class RootDirectoryFactory {
    static final Collection<String> TYPES = Arrays.asList("zip", "tar", "tar.gz", "tar.bzip2");

    private String validatedArchiveType(final String archiveType) throws MojoExecutionException {
        // Matching is exact and case-sensitive, so ZIP or tgz is rejected.
        if (!TYPES.contains(archiveType)) {
            throw new MojoExecutionException("Unsupported archive type " + archiveType);
        }
        return archiveType;
    }

    public RootDirectory createRoot(final Log pLog, final File outputDirectory, final String archiveTypeOrNull) throws MojoExecutionException {
        final RootDirectory directory;
        if (StringUtils.isBlank(archiveTypeOrNull)) {
            directory = new RootDirectory(pLog, outputDirectory.toPath());
        } else {
            // Example: output target/dedicated-repository with tar.gz gives the absolute archive
            // path target/dedicated-repository.tar.gz, opened as a folder.
            directory = new RootDirectory(pLog, new TFile(outputDirectory.getAbsolutePath() + "." + validatedArchiveType(archiveTypeOrNull)).toPath());
        }
        return directory;
    }
}
