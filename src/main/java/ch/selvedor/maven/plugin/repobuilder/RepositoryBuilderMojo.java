/*
 * Maven goal that assembles a dedicated repository from the project's resolved runtime
 * dependencies plus any configured additional artifacts. It first obtains a root, either a plain
 * folder or an archive opened as a folder. It then builds a switch that picks a snapshot or
 * release subfolder under that root. For each artifact it derives a Maven-layout target path and
 * copies the file there. Closing the root at the end unmounts the archive.
 */
package ch.selvedor.maven.plugin.repobuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;

@Mojo(name = "build-repo", defaultPhase = LifecyclePhase.INSTALL, requiresProject = true, requiresDependencyResolution = ResolutionScope.RUNTIME)
public class RepositoryBuilderMojo extends AbstractMojo {

    /**
     * Maven expands this from the build directory; with an archive type, the type is appended to
     * this path to name the archive.
     */
    private static final String DEFAULT_NAME = "${project.build.directory}/dedicated-repository";
    /**
     * Prefix of the user properties, such as rpb.outputDirectory, that set the matching parameters
     * from the command line.
     */
    static final String REPO_PREFIX = "rpb.";
    static final String PROPERTY_RELEASE_REPOSITORY = REPO_PREFIX + "releaseRepository";
    static final String PROPERTY_SNAPSHOTS_REPOSITORY = REPO_PREFIX + "snapshotsRepository";
    static final String PROPERTY_OUTPUT_DIRECTORY = REPO_PREFIX + "outputDirectory";
    static final String PROPERTY_CREATE_ARCHIVE = REPO_PREFIX + "createArchive";
    static final String PROPERTY_ARCHIVE_NAME = REPO_PREFIX + "archiveName";

    @Component
    private RootDirectoryFactory rootDirectoryFactory;

    @Component
    private RepositorySwitchFactory repositorySwitchFactory;

    @Component
    private TargetPathFactory targetPathFactory;

    @Component
    private ArtifactCopier copier;

    /**
     * Subfolder names under the root for release and snapshot artifacts; while one is unset, those
     * artifacts go straight into the root.
     */
    @Parameter(property = PROPERTY_RELEASE_REPOSITORY)
    private String releaseRepository;

    @Parameter(property = PROPERTY_SNAPSHOTS_REPOSITORY)
    private String snapshotRepository;

    @Parameter(property = PROPERTY_OUTPUT_DIRECTORY, defaultValue = DEFAULT_NAME, required = true)
    private File outputDirectory;

    /**
     * Must be zip, tar, tar.gz or tar.bzip2, or blank for a plain folder; any other value fails
     * the run when the root is created.
     */
    @Parameter
    private String archiveType;

    @Parameter
    private List<AdditionalArtifact> additionalArtifacts;

    @Parameter(defaultValue = "${project}", readonly = true, required = true)
    private MavenProject project;

    private void copyToTarget(final RepositorySwitch pRepositorySwitch, final Artifact pArtifact) throws MojoExecutionException {
        final Path repository = pRepositorySwitch.getRepository(pArtifact);
        final Path copy = targetPathFactory.createTargetPath(repository, pArtifact);
        copier.copyToDedicatedRepository(pArtifact.getFile().toPath(), copy);
    }

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // The root is closed after all copies, and also when a copy throws. That close is the only
        // source of IOException in this block, and it is wrapped here.
        try (final RootDirectory root = rootDirectoryFactory.createRoot(getLog(), outputDirectory, archiveType)) {
            final RepositorySwitch repositorySwitch = repositorySwitchFactory.createSwitch(root.getPath(), snapshotRepository, releaseRepository);
            // With runtime resolution these are the resolved dependencies, not the project's own
            // built artifact.
            for (final Artifact artifact : project.getArtifacts()) {
                copyToTarget(repositorySwitch, artifact);
            }

            // Null when nothing is configured. A failing entry stops the run and leaves the
            // earlier copies in place.
            if (additionalArtifacts != null) {
                for (final AdditionalArtifact additionalArtifact : additionalArtifacts) {
                    copyToTarget(repositorySwitch, additionalArtifact.toArtifact());
                }
            }


            getLog().info("Written repository archive to " + root);
        } catch (final IOException e) {
            throw new MojoExecutionException(e.getMessage(), e);
        }
    }

    /**
     * Package-private setters let same-package code supply what Maven otherwise injects.
     */
    void setRootDirectoryFactory(final RootDirectoryFactory rootDirectoryFactory) {
        this.rootDirectoryFactory = rootDirectoryFactory;
    }

    void setRepositorySwitchFactory(final RepositorySwitchFactory repositorySwitchFactory) {
        this.repositorySwitchFactory = repositorySwitchFactory;
    }

    void setTargetPathFactory(final TargetPathFactory targetPathFactory) {
        this.targetPathFactory = targetPathFactory;
    }

    void setArtifactCopier(final ArtifactCopier copier) {
        this.copier = copier;
    }

    void setProject(final MavenProject project) {
        this.project = project;
    }

    void setReleaseRepository(final String releaseRepository) {
        this.releaseRepository = releaseRepository;
    }

    void setSnapshotRepository(final String snapshotRepository) {
        this.snapshotRepository = snapshotRepository;
    }

    void setOutputDirectory(final File outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    void setArchiveType(final String archiveType) {
        this.archiveType = archiveType;
    }

    void setAdditionalArtifacts(final List<AdditionalArtifact> additionalArtifacts) {
        this.additionalArtifacts = additionalArtifacts;
    }
}
