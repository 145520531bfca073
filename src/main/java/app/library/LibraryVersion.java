/*
 * Immutable pair of a library name and a version, with value equality, hashing and a readable
 * string form.
 */
package app.library;

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2;

/** Wrapper to expose information about a package version. */
public final class LibraryVersion extends BaseLibraryVersion {
  public final String libraryName;
  public final String version;

  /**
   * Both arguments must be non-null and are checked in order, so a null name is reported before
   * the version is looked at.
   */
  public LibraryVersion(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BaseLibraryVersion passes this check and is then compared by both name and version.
    if (o instanceof BaseLibraryVersion) {
      LibraryVersion other = (LibraryVersion) o;
      String otherName = other.libraryName;
      if (libraryName.equals(otherName) && version.equals(other.version)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes both string hashes so that equal objects hash alike; the int multiplication wraps on
    // overflow.
    return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
  }

  @Override
  public final String toString() {
    return v_2.n(new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
  }
}
