function show(text) {
	document.getElementById("result").innerHTML = text;
}

// 上传APK，然后查询电视上的安装结果
function upload(form) {
	var data = new FormData(form);
	var xhr = new XMLHttpRequest();
	xhr.open("POST", form.action);
	xhr.onload = function() {
		var r = JSON.parse(xhr.responseText);
		if (r.upload_success == "true") {
			show("已上传：" + r.package_info.app_name + "，请在电视上安装");
			checkInstall(r.upload_id);
		} else {
			show("上传失败（" + r.fail_id + "）");
		}
	};
	xhr.onerror = function() {
		show("上传失败");
	};
	xhr.send(data);
	show("正在上传...");
	return false;
}

function checkInstall(uploadId) {
	var xhr = new XMLHttpRequest();
	xhr.open("GET", domain + "/tv/checkisinstall?upload_id=" + encodeURIComponent(uploadId));
	xhr.onload = function() {
		var r = JSON.parse(xhr.responseText);
		if (r.install_status == 1) {
			show("安装成功：" + r.package_info.app_name);
		} else if (r.install_status) {
			show("安装失败：" + r.package_info.app_name);
		} else {
			setTimeout(function() { checkInstall(uploadId); }, 3000);
		}
	};
	xhr.send();
}

// 推送下载地址（jsonp）
function push(form) {
	var url = form.url.value;
	var status = url == "" ? 61 : (/^https?:\/\//.test(url) ? 60 : 62);
	var query = "upload_status=" + status + "&callback=pushed&type=url";
	var names = ["url", "name", "packages", "icon", "apkid"];
	for (var i = 0; i < names.length; i++) {
		query += "&" + names[i] + "=" + encodeURIComponent(form[names[i]].value);
	}
	var script = document.createElement("script");
	script.src = domain + "/tuisong?" + query;
	document.body.appendChild(script);
	return false;
}

function pushed(r) {
	show(r.status == 1 ? "已推送，电视正在下载" : "下载地址不可用");
}
