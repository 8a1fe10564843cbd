document.write('<div id="cyvotia-ad" style="width:320px;height:50px;background:#1F3A5F;color:#FFFFFF;text-align:center;line-height:50px">CyvoTia sample banner</div>');
