// Stand-in for the irshulx editor's EditorContent: the blocks of a post, as (de)serialized with gson.
package com.github.irshulx.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditorContent {
    public List<Node> nodes = new ArrayList<>();

    public static class Node {
        public String type;
        public List<String> content;

        public Node(String type, String content) {
            this.type = type;
            this.content = Collections.singletonList(content);
        }
    }
}
