package unnamed;

/** Finds a package through a class loader, for classes whose own package is not defined. */
public interface PackageResolver {
    Package findPackage(ClassLoader loader, String name);
}
