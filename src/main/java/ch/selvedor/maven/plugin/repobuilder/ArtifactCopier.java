/*
 * Copies one artifact file to its target location. It creates any missing parent folders first and
 * overwrites a file already there, so a rerun, or two artifacts with the same target path, leaves
 * the last copy. I/O failures become MojoExecutionException.
 */
package ch.selvedor.maven.plugin.repobuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.maven.plugin.MojoExecutionException;

@Named
@Singleton
class ArtifactCopier {

    public void copyToDedicatedRepository(final Path original, final Path copy) throws MojoExecutionException {
        try {
            Files.createDirectories(copy.getParent());
            Files.copy(original, copy, StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException e) {
            throw new MojoExecutionException(e.getMessage(), e);
        }
    }
}
