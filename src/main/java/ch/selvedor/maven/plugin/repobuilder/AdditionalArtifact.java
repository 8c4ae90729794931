/*
 * Describes one extra file from plugin configuration by its Maven coordinates and a file path, and
 * turns it into a Maven Artifact so it can be copied into the built repository next to the
 * resolved dependencies. When no extension is configured, it is taken from the file name.
 */
package ch.selvedor.maven.plugin.repobuilder;

import com.google.common.io.Files;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.DefaultArtifact;
import org.apache.maven.artifact.handler.DefaultArtifactHandler;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Parameter;

public class AdditionalArtifact {

    @Parameter(required = true)
    private String artifactId;

    @Parameter(required = true)
    private String groupId;

    @Parameter(required = true)
    private String version;

    @Parameter
    private String classifier;

    @Parameter
    private String extension;

    @Parameter(required = true)
    private File file;

    /**
     * Builds an artifact whose handler carries the resolved extension. The type is left empty and
     * the classifier may stay null. It fails with MojoExecutionException when neither the
     * parameter nor the file name gives a non-blank extension, for example for a file named
     * LICENSE.
     */
    Artifact toArtifact() throws MojoExecutionException {
        final DefaultArtifactHandler handler = new DefaultArtifactHandler();

        String extension = this.extension;
        if (StringUtils.isBlank(extension)) {
            // Only the text after the last dot of the file name is used, so archive.tar.gz gives
            // gz.
            extension = Files.getFileExtension(file.getAbsolutePath());
        }
        if (StringUtils.isBlank(extension)) {
            throw new MojoExecutionException("No extension specified; either add an extension to the artifact-file, or, specify parameter 'extension'! Invalid config item: " + this);
        }
        handler.setExtension(extension);
        final Artifact artifact = new DefaultArtifact(groupId, artifactId, version, "", handler.getExtension(), classifier, handler);
        artifact.setFile(file);
        return artifact;
    }

    void setArtifactId(final String artifactId) {
        this.artifactId = artifactId;
    }

    void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    void setVersion(final String version) {
        this.version = version;
    }

    void setClassifier(final String classifier) {
        this.classifier = classifier;
    }

    void setExtension(final String extension) {
        this.extension = extension;
    }

    void setFile(final File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        // An unconfigured classifier prints as null here.
        return "[" + groupId + ":" + artifactId + ":" + version + ":" + classifier + "]";
    }
}
