/*
 * Serializable holder of a status string and a blog list, both empty until assigned.
 */
package ir.eldevel.shiraztool.connection.callbacks;

import ir.eldevel.shiraztool.model.Blog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackBlog implements Serializable {

    public String status = "";

    public List<Blog> blogs = new ArrayList<>();

}
