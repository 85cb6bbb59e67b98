// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): type of a load-more footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
