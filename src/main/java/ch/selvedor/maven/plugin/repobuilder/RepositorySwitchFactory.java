/*
 * Injectable factory that creates one RepositorySwitch per run from the root path and the optional
 * snapshot and release subfolder names.
 */
package ch.selvedor.maven.plugin.repobuilder;

import java.nio.file.Path;

import javax.inject.Named;
import javax.inject.Singleton;

@Named
@Singleton
class RepositorySwitchFactory {

    public RepositorySwitch createSwitch(final Path root, final String snapshotRepositoryOrNull, final String releaseRepositoryOrNull) {
        return new RepositorySwitch(root, snapshotRepositoryOrNull, releaseRepositoryOrNull);
    }
}
