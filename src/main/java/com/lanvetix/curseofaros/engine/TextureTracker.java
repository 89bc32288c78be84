/*
 * In debug builds, keeps weak references to each ManagedTexture so that leaks and repeated loads
 * of the same name can be found. track warns when a same-named texture with a live GL handle is
 * already registered; untrack, called from ManagedTexture.finalize, drops the reference.
 * findDuplicates and printReport group live textures by name and estimate the video memory used by
 * extra copies. Cleared references are purged only before duplicate checks, so trackedCount may
 * include textures already collected.
 */
package com.lanvetix.curseofaros.engine;

import com.badlogic.gdx.graphics.Texture;
import com.lanvetix.curseofaros.GameApp;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TextureTracker {
    /**
     * Weak references let tracked textures still be collected, which is what lets
     * ManagedTexture.finalize detect ones that were never disposed.
     */
    private static final List<WeakReference<ManagedTexture>> tracked = new LinkedList<>();

    private static boolean isCleared(WeakReference ref) {
        return ref.get() == null;
    }

    private static boolean isDuplicate(boolean allowSame, ManagedTexture texture, ManagedTexture otherTex) {
        // allowSame true counts the texture itself, as when building a group; false leaves it out
        // for the load-time warning. Copies without a positive handle are ignored.
        return otherTex != null
            && (allowSame || texture != otherTex)
            && Objects.equals(otherTex.name, texture.name)
            && otherTex.getTextureObjectHandle() > 0;
    }

    private static boolean refersTo(ManagedTexture texture, WeakReference ref) {
        return ref.get() == texture;
    }

    public static void track(ManagedTexture texture) {
        if (!isEnabled()) return;  // Disabled in release
        // Checked before adding, so the new texture is never compared with itself.
        warnIfDuplicate(texture);

        tracked.add(new WeakReference<>(texture));
        if (texture.name == null) new Exception("texture with null name registered").printStackTrace();
    }

    public static void untrack(ManagedTexture texture) {
        if (!isEnabled()) return;  // Disabled in release

        int handle = texture.getTextureObjectHandle();
        // Warns on handle 0 but still goes on to remove the reference.
        if (handle == 0) {
            System.err.println("Warning: attempted to untrack deallocated texture by ID " + handle + " (" + texture.name + ")");
        }

        // Matches by identity; a cleared reference returns null and never matches a live texture.
        boolean removed = tracked.removeIf((ref) -> refersTo(texture, ref));

        if (!removed) {
            System.err.println("Warning: tried to remove untracked ManagedTexture reference by GL ID " + handle);
        }
    }

    public static Stream<DuplicateGroup> findDuplicates() {
        purgeCleared();
        // Takes the distinct names of live textures, picks one texture per name, keeps names whose
        // pick has a live handle, gathers all live same-named textures into a group, and keeps
        // groups with two or more members.
        return tracked.stream()
            .map(WeakReference::get)
                .filter(Objects::nonNull)
                .map(TextureTracker::nameOf)
            .collect(Collectors.toSet()).stream()  // Distinct names
            .map(TextureTracker::findByName)
                .filter(Objects::nonNull)
                .filter(TextureTracker::hasHandle)
            .map(TextureTracker::groupOf)
                .filter(TextureTracker::hasCopies)
            .distinct();
    }

    public static void printReport() {
        List<DuplicateGroup> duplicates = findDuplicates().collect(Collectors.toList());

        System.out.println("Tracker has references to " + trackedCount() + " textures.");
        if (duplicates.isEmpty()) {
            System.out.println("No living texture duplicates active.");
        } else {
            System.out.println("There are " + duplicates.size() + " duplicate(s) alive:");
            // One-element arrays let the forEach lambda add to the totals.
            final int[] totalDupes = new int[] { 0 };
            final int[] vmemWasted = new int[] { 0 };

            duplicates.forEach(dupe -> reportGroup(totalDupes, vmemWasted, dupe));
            System.out.println("Total redundant instances: " + totalDupes[0]);
            // Bytes to megabytes; e.g. two extra 1024 by 1024 copies give 8388608 bytes, shown as
            // 8.0 MB.
            System.out.println("Total VMEM wasted: " + (vmemWasted[0] / 1024 / 1024.0) + " MB");
        }
    }

    private static void warnIfDuplicate(ManagedTexture texture) {
        purgeCleared();  // Double check there are no dead references
        List<ManagedTexture> sameTextures = identicalTextures(texture, false)
            .collect(Collectors.toList());

        if (!sameTextures.isEmpty()) {
            System.err.println("Warning: texture loaded with " + sameTextures.size() + " (presumed) identical copy/copies:");
            for (ManagedTexture tex : sameTextures) {
                System.err.println("\t" + tex + " (#" + tex.getTextureObjectHandle() + ")");
            }
        }
    }

    private static void purgeCleared() {
        tracked.removeIf(TextureTracker::isCleared);
    }

    public static boolean isEnabled() {
        // Follows the debug flag, so in release track and untrack return at once and
        // ManagedTexture captures no allocation traces.
        return GameApp.isDebug;
    }

    private static Stream<ManagedTexture> identicalTextures(ManagedTexture texture, boolean allowSame) {
        return tracked.stream()
            .map(WeakReference::get)
            .filter(otherTex -> isDuplicate(allowSame, texture, otherTex));
    }

    public static int trackedCount() {
        return tracked.size();
    }

    private static String nameOf(ManagedTexture texture) {
        return texture.name;
    }

    private static boolean hasName(String dupe, WeakReference ref) {
        return Objects.equals(((ManagedTexture) ref.get()).name, dupe);
    }

    private static ManagedTexture findByName(String dupe) {
        // Picks any one tracked texture with that name, not necessarily one that still has a live
        // handle.
        return (ManagedTexture) tracked.stream().filter((ref) -> hasName(dupe, ref)).map(WeakReference::get).findAny().orElse(null);
    }

    private static boolean hasHandle(ManagedTexture texture) {
        return texture.getTextureObjectHandle() > 0;
    }

    private static DuplicateGroup groupOf(ManagedTexture texture) {
        return new DuplicateGroup(texture, identicalTextures(texture, true));
    }

    private static boolean hasCopies(DuplicateGroup group) {
        // The group includes the representative, so more than one member means at least one extra
        // copy.
        return group.copies.size() > 1;
    }

    private static String handleLabel(ManagedTexture copy) {
        return String.format("[#%d]", copy.getTextureObjectHandle());
    }

    private static void reportGroup(int[] totalDupes, int[] vmemWasted, DuplicateGroup dupe) {
        System.out.println(dupe.name + ": (" + dupe.copies.size() + ")  " + dupe.copies.stream().map(TextureTracker::handleLabel).collect(Collectors.joining()));

        // One copy per group counts as needed and the rest as redundant.
        totalDupes[0] += (dupe.copies.size() - 1);
        // Leaves out the last list entry as the needed copy; e.g. a 256 by 256 copy adds 262144
        // bytes.
        for (int i = 0; i < dupe.copies.size() - 1; i++) {
            Texture copy = dupe.copies.get(i);
            vmemWasted[0] += (copy.getWidth() * copy.getHeight() * 4); // RGBA, 4 bytes per pixel
        }
    }

    public static final class DuplicateGroup {
        public ManagedTexture representative;
        public String name;
        public List<ManagedTexture> copies;

        private DuplicateGroup(ManagedTexture representative, Stream<ManagedTexture> copies) {
            this.representative = representative;
            this.name = representative.name;
            this.copies = copies.collect(Collectors.toList());
        }

        @Override
        public boolean equals(Object otherObj) {
            if (!(otherObj instanceof DuplicateGroup))
                return false;
            DuplicateGroup group = (DuplicateGroup) otherObj;
            // Two groups are equal when their names match, whatever their copies.
            return Objects.equals(name, group.name);
        }
    }
}
