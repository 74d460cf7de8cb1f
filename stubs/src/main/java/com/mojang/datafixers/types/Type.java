// Stand-in for Mojang's DataFixerUpper type (not served by any registry here): only named by BlockEntityType.Builder.build.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
