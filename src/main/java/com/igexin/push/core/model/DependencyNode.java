package com.igexin.push.core.model;

import java.util.ArrayList;
import java.util.List;

/** One action in a push message's action graph: its id, the ids it leads to, and how many actions lead to it. */
public final class DependencyNode {
    public String id;
    public List<String> dependencies = new ArrayList<>();
    public int refCount;
}
