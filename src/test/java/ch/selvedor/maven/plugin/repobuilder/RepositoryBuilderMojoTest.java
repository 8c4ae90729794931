/*
 * Tests run a RepositoryBuilderMojo end to end inside a JUnit temporary directory. Each test wires
 * the real factories and copier into the mojo and points it at a MavenProject whose artifact set
 * is replaced on every mojo() call. The tests then read back what the mojo wrote, either under
 * temp/repo or inside an archive beside it. Each dependency and extra file holds a distinct marker
 * string, so every assertion can tell which source reached which Maven-layout path.
 */
package ch.selvedor.maven.plugin.repobuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import net.java.truevfs.access.TFile;
import net.java.truevfs.access.TVFS;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.DefaultArtifact;
import org.apache.maven.artifact.handler.DefaultArtifactHandler;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryBuilderMojoTest {

    @TempDir
    Path temp;

    /**
     * One project is shared by a test, and mojo() overwrites its artifact set instead of adding to
     * it, so only the artifacts from the latest mojo() call are seen.
     */
    private final MavenProject project = new MavenProject();

    private Path output() {
        return temp.resolve("repo");
    }

    private Artifact dependency(final String version, final String classifier, final String content) throws IOException {
        final Artifact artifact = new DefaultArtifact("org.example", "lib", version, "compile", "jar", classifier, new DefaultArtifactHandler("jar"));
        // Each dependency gets its own uniquely named temp file, so artifacts with identical
        // coordinates still carry separate contents.
        artifact.setFile(Files.writeString(Files.createTempFile(temp, "dependency", ".jar"), content).toFile());
        return artifact;
    }

    private RepositoryBuilderMojo mojo(final Artifact... artifacts) {
        project.setArtifacts(new LinkedHashSet<>(Arrays.asList(artifacts)));
        final RepositoryBuilderMojo mojo = new RepositoryBuilderMojo();
        mojo.setRootDirectoryFactory(new RootDirectoryFactory());
        mojo.setRepositorySwitchFactory(new RepositorySwitchFactory());
        mojo.setTargetPathFactory(new TargetPathFactory());
        mojo.setArtifactCopier(new ArtifactCopier());
        mojo.setProject(project);
        mojo.setOutputDirectory(output().toFile());
        return mojo;
    }

    private AdditionalArtifact additional(final String fileName, final String extension) throws IOException {
        final AdditionalArtifact additional = new AdditionalArtifact();
        additional.setGroupId("org.example");
        additional.setArtifactId("lib");
        additional.setVersion("1.0");
        additional.setExtension(extension);
        // The content embeds the file name, so a read-back value shows which additional artifact
        // landed at a given path.
        additional.setFile(Files.writeString(temp.resolve(fileName), "extra " + fileName).toFile());
        return additional;
    }

    private String read(final String path) throws IOException {
        return Files.readString(output().resolve(path));
    }

    @Test
    void copiesDependenciesInMavenLayout() throws Exception {
        // The timestamped version 2.0-20240101.120000-3 must land under its base version
        // 2.0-SNAPSHOT, and the sources classifier follows the version after a hyphen.
        mojo(dependency("1.0", "sources", "src"), dependency("2.0-20240101.120000-3", null, "snap")).execute();

        assertEquals("src", read("org/example/lib/1.0/lib-1.0-sources.jar"));
        assertEquals("snap", read("org/example/lib/2.0-SNAPSHOT/lib-2.0-SNAPSHOT.jar"));
    }

    @Test
    void splitsReleasesAndSnapshots() throws Exception {
        final RepositoryBuilderMojo mojo = mojo(dependency("1.0", null, "rel"), dependency("2.0-SNAPSHOT", null, "snap"));
        mojo.setReleaseRepository("releases");
        mojo.setSnapshotRepository("snapshots");
        mojo.execute();
        assertEquals("rel", read("releases/org/example/lib/1.0/lib-1.0.jar"));
        assertEquals("snap", read("snapshots/org/example/lib/2.0-SNAPSHOT/lib-2.0-SNAPSHOT.jar"));

        // With the release repository cleared but the snapshot one still set, releases go to the
        // output root and only snapshots move into the subdirectory.
        mojo.setOutputDirectory(temp.resolve("repo2").toFile());
        mojo.setReleaseRepository(null);
        mojo.execute();
        assertTrue(Files.isRegularFile(temp.resolve("repo2/org/example/lib/1.0/lib-1.0.jar")));
        assertTrue(Files.isRegularFile(temp.resolve("repo2/snapshots/org/example/lib/2.0-SNAPSHOT/lib-2.0-SNAPSHOT.jar")));
    }

    @Test
    void writesEachArchiveTypeAndReplacesItsContentOnRerun() throws Exception {
        // Running twice with the source file rewritten in between checks that the existing archive
        // entry is replaced on the second run. The archive is expected as repo.<type> beside the
        // output path.
        for (final String type : RootDirectoryFactory.TYPES) {
            final Artifact artifact = dependency("1.0", null, "first");
            final RepositoryBuilderMojo mojo = mojo(artifact);
            mojo.setArchiveType(type);
            mojo.execute();
            Files.writeString(artifact.getFile().toPath(), "second " + type);
            mojo.execute();

            final Path archive = temp.resolve("repo." + type);
            assertTrue(Files.isRegularFile(archive), type);
            final TFile entry = new TFile(archive.toFile(), "org/example/lib/1.0/lib-1.0.jar");
            // Requiring a real inner archive proves the entry was resolved inside the archive
            // file, not in a plain directory of that name.
            assertTrue(entry.getInnerArchive() != null && entry.getInnerArchive().isArchive(), type);
            assertEquals("second " + type, Files.readString(entry.toPath()));
            // Unmounting drops TrueVFS's mounted archive state before the next type is written and
            // read.
            TVFS.umount();
        }
    }

    @Test
    void rejectsUnknownArchiveTypeBeforeWriting() throws Exception {
        final RepositoryBuilderMojo mojo = mojo(dependency("1.0", null, "rel"));
        mojo.setArchiveType("rar");

        // The exact message is checked, and neither the output directory nor repo.rar may exist
        // afterwards, so the type is validated before anything is created.
        assertEquals("Unsupported archive type rar", assertThrows(MojoExecutionException.class, mojo::execute).getMessage());
        assertFalse(Files.exists(output()));
        assertFalse(Files.exists(temp.resolve("repo.rar")));
    }

    @Test
    void copiesAdditionalArtifacts() throws Exception {
        final RepositoryBuilderMojo mojo = mojo(dependency("1.0", null, "dependency"));
        final AdditionalArtifact withClassifier = additional("notes.txt", "pom");
        withClassifier.setClassifier("notes");
        // Covers three cases: the classifier joins with a hyphen before the given extension; a
        // null extension takes the last dot segment of dist.tar.gz, giving gz; and jar reuses the
        // dependency's coordinates, so its content must win over the dependency's.
        mojo.setAdditionalArtifacts(List.of(withClassifier, additional("dist.tar.gz", null), additional("replacement.bin", "jar")));
        mojo.execute();

        assertEquals("extra notes.txt", read("org/example/lib/1.0/lib-1.0-notes.pom"));
        assertEquals("extra dist.tar.gz", read("org/example/lib/1.0/lib-1.0.gz"));
        assertEquals("extra replacement.bin", read("org/example/lib/1.0/lib-1.0.jar"));
    }

    @Test
    void rejectsAdditionalArtifactWithoutExtension() throws Exception {
        final RepositoryBuilderMojo mojo = mojo();
        // The extension is blank and the file name LICENSE has no dot, so no extension can be
        // derived; only the message prefix is asserted.
        mojo.setAdditionalArtifacts(List.of(additional("LICENSE", " ")));

        final MojoExecutionException e = assertThrows(MojoExecutionException.class, mojo::execute);
        assertTrue(e.getMessage().startsWith("No extension specified; "), e.getMessage());
    }
}
