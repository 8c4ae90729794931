/*
 * Chooses the folder an artifact is copied under. It uses the configured snapshot or release
 * subfolder of the root, matched by the artifact's snapshot flag, or the root itself when the
 * matching name is null.
 */
package ch.selvedor.maven.plugin.repobuilder;

import java.nio.file.Path;

import org.apache.maven.artifact.Artifact;

class RepositorySwitch {
    private final Path root;
    private final String snapshotRepositoryOrNull;
    private final String releaseRepositoryOrNull;

    RepositorySwitch(final Path root, final String snapshotRepositoryOrNull, final String releaseRepositoryOrNull) {
        this.root = root;
        this.snapshotRepositoryOrNull = snapshotRepositoryOrNull;
        this.releaseRepositoryOrNull = releaseRepositoryOrNull;
    }

    public Path getRepository(final Artifact artifact) {
        final Path repository;
        // Example: root /r with only the snapshot name snapshots sends 1.0-SNAPSHOT to
        // /r/snapshots and 1.0 to /r.
        if (snapshotRepositoryOrNull != null && artifact.isSnapshot()) {
            repository = root.resolve(snapshotRepositoryOrNull);
        } else if (releaseRepositoryOrNull != null && !artifact.isSnapshot()) {
            repository = root.resolve(releaseRepositoryOrNull);
        } else {
            repository = root;
        }
        return repository;
    }
}
