package com.tortavia.xws;

/** Permission definitions generated from resources. This class contains
    inner classes for each standard resource type that has to be defined
    as a permission in the manifest. For example, if an XML file in the
    project defines a string resource with the name FOO, then the
    Manifest.permission class will contain a string constant named FOO
    whose value is the fully qualified name of that string.  This allows you
    to use Context.checkCallingPermission() to check access to anything
    named in the resources.

    The convention for a package named "foo.bar" is to use the prefix
    "foo.bar.permission." when creating package-specific permission
    resource constants. This can be done automatically in XML by using
    the "_PKG_" symbol.  For example, an XML resource named "my_permission"
    whose string value is "_PKG_permission" will result in the generated
    Manifest.permission.MY_PERMISSION having the value "foo.bar.permission.".  */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "com.tortavia.xws.permission.JPUSH_MESSAGE";
    }
}
