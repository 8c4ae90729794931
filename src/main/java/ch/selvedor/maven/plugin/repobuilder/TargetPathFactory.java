/*
 * Computes where an artifact lands in Maven repository layout: the group segments as nested
 * folders, then the artifact id, the base version and the file name.
 */
package ch.selvedor.maven.plugin.repobuilder;

import java.nio.file.Path;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.artifact.Artifact;

@Named
@Singleton
class TargetPathFactory {

    private Path createGroupFolders(final Path repository, final String groupId) {
        Path current = repository;
        // Each dot-separated part of the group id becomes one folder, so org.example gives
        // org/example.
        for (final String token : StringUtils.split(groupId, '.')) {
            current = current.resolve(token);
        }
        return current;
    }

    private String toArtifactFileName(final Artifact artifact) {
        final StringBuilder b = new StringBuilder(artifact.getArtifactId()).append("-").append(artifact.getBaseVersion());
        if (!StringUtils.isBlank(artifact.getClassifier())) {
            b.append("-").append(artifact.getClassifier());
        }
        return b.append(".").append(artifact.getArtifactHandler().getExtension()).toString();
    }

    /**
     * Example: org.example:demo:1.0-SNAPSHOT with classifier sources and extension jar maps to
     * org/example/demo/1.0-SNAPSHOT/demo-1.0-SNAPSHOT-sources.jar. A blank classifier adds no
     * suffix, and the base version keeps timestamped snapshots under their -SNAPSHOT name.
     */
    public Path createTargetPath(final Path repository, final Artifact artifact) {
        return createGroupFolders(repository, artifact.getGroupId())
                .resolve(artifact.getArtifactId())
                .resolve(artifact.getBaseVersion())
                .resolve(toArtifactFileName(artifact));
    }
}
