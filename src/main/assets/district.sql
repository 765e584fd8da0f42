-- Source of district.db (build: python3 -c "import sqlite3;c=sqlite3.connect('district.db');c.executescript(open('district.sql',encoding='utf-8').read());c.commit()").
-- Read by com.pelbelia.common.DistrictDB: ids 1-31 are the provinces (parentid 0; 1-4 the
-- municipalities, which also count as cities), ids above 31 the cities (parentid = province) and
-- their districts (parentid = city). initial: index letter; initials: pinyin initials; pinyin: full pinyin.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE version (versionCode INTEGER NOT NULL);
INSERT INTO version VALUES (1);
CREATE TABLE district (id INTEGER PRIMARY KEY, name TEXT NOT NULL, parentid INTEGER NOT NULL, initial TEXT, initials TEXT, pinyin TEXT);
INSERT INTO district VALUES
(1,'北京',0,'B','bj','beijing'),(2,'天津',0,'T','tj','tianjin'),(3,'上海',0,'S','sh','shanghai'),
(4,'重庆',0,'C','cq','chongqing'),(5,'河北',0,'H','hb','hebei'),(6,'山西',0,'S','sx','shanxi'),
(7,'内蒙古',0,'N','nmg','neimenggu'),(8,'辽宁',0,'L','ln','liaoning'),(9,'吉林',0,'J','jl','jilin'),
(10,'黑龙江',0,'H','hlj','heilongjiang'),(11,'江苏',0,'J','js','jiangsu'),(12,'浙江',0,'Z','zj','zhejiang'),
(13,'安徽',0,'A','ah','anhui'),(14,'福建',0,'F','fj','fujian'),(15,'江西',0,'J','jx','jiangxi'),
(16,'山东',0,'S','sd','shandong'),(17,'河南',0,'H','hn','henan'),(18,'湖北',0,'H','hb','hubei'),
(19,'湖南',0,'H','hn','hunan'),(20,'广东',0,'G','gd','guangdong'),(21,'广西',0,'G','gx','guangxi'),
(22,'海南',0,'H','hn','hainan'),(23,'四川',0,'S','sc','sichuan'),(24,'贵州',0,'G','gz','guizhou'),
(25,'云南',0,'Y','yn','yunnan'),(26,'西藏',0,'X','xz','xizang'),(27,'陕西',0,'S','sx','shaanxi'),
(28,'甘肃',0,'G','gs','gansu'),(29,'青海',0,'Q','qh','qinghai'),(30,'宁夏',0,'N','nx','ningxia'),
(31,'新疆',0,'X','xj','xinjiang'),
(32,'石家庄',5,'S','sjz','shijiazhuang'),(33,'保定',5,'B','bd','baoding'),(34,'太原',6,'T','ty','taiyuan'),
(35,'呼和浩特',7,'H','hhht','huhehaote'),(36,'沈阳',8,'S','sy','shenyang'),(37,'大连',8,'D','dl','dalian'),
(38,'长春',9,'C','cc','changchun'),(39,'哈尔滨',10,'H','heb','haerbin'),(40,'南京',11,'N','nj','nanjing'),
(41,'苏州',11,'S','sz','suzhou'),(42,'杭州',12,'H','hz','hangzhou'),(43,'宁波',12,'N','nb','ningbo'),
(44,'合肥',13,'H','hf','hefei'),(45,'福州',14,'F','fz','fuzhou'),(46,'厦门',14,'X','xm','xiamen'),
(47,'南昌',15,'N','nc','nanchang'),(48,'济南',16,'J','jn','jinan'),(49,'青岛',16,'Q','qd','qingdao'),
(50,'郑州',17,'Z','zz','zhengzhou'),(51,'武汉',18,'W','wh','wuhan'),(52,'长沙',19,'C','cs','changsha'),
(53,'广州',20,'G','gz','guangzhou'),(54,'深圳',20,'S','sz','shenzhen'),(55,'南宁',21,'N','nn','nanning'),
(56,'海口',22,'H','hk','haikou'),(57,'成都',23,'C','cd','chengdu'),(58,'贵阳',24,'G','gy','guiyang'),
(59,'昆明',25,'K','km','kunming'),(60,'拉萨',26,'L','ls','lasa'),(61,'西安',27,'X','xa','xian'),
(62,'兰州',28,'L','lz','lanzhou'),(63,'西宁',29,'X','xn','xining'),(64,'银川',30,'Y','yc','yinchuan'),
(65,'乌鲁木齐',31,'W','wlmq','wulumuqi'),
(66,'天河区',53,'T','thq','tianhequ'),(67,'越秀区',53,'Y','yxq','yuexiuqu'),(68,'南山区',54,'N','nsq','nanshanqu'),
(69,'福田区',54,'F','ftq','futianqu'),(70,'西湖区',42,'X','xhq','xihuqu'),(71,'武侯区',57,'W','whq','wuhouqu'),
(72,'北京城区',1,'B','bjcq','beijingchengqu'),(73,'天津城区',2,'T','tjcq','tianjinchengqu'),(74,'上海城区',3,'S','shcq','shanghaichengqu'),
(75,'重庆城区',4,'C','cqcq','chongqingchengqu'),(76,'石家庄城区',32,'S','sjzcq','shijiazhuangchengqu'),(77,'保定城区',33,'B','bdcq','baodingchengqu'),
(78,'太原城区',34,'T','tycq','taiyuanchengqu'),(79,'呼和浩特城区',35,'H','hhhtcq','huhehaotechengqu'),(80,'沈阳城区',36,'S','sycq','shenyangchengqu'),
(81,'大连城区',37,'D','dlcq','dalianchengqu'),(82,'长春城区',38,'C','cccq','changchunchengqu'),(83,'哈尔滨城区',39,'H','hebcq','haerbinchengqu'),
(84,'南京城区',40,'N','njcq','nanjingchengqu'),(85,'苏州城区',41,'S','szcq','suzhouchengqu'),(86,'宁波城区',43,'N','nbcq','ningbochengqu'),
(87,'合肥城区',44,'H','hfcq','hefeichengqu'),(88,'福州城区',45,'F','fzcq','fuzhouchengqu'),(89,'厦门城区',46,'X','xmcq','xiamenchengqu'),
(90,'南昌城区',47,'N','nccq','nanchangchengqu'),(91,'济南城区',48,'J','jncq','jinanchengqu'),(92,'青岛城区',49,'Q','qdcq','qingdaochengqu'),
(93,'郑州城区',50,'Z','zzcq','zhengzhouchengqu'),(94,'武汉城区',51,'W','whcq','wuhanchengqu'),(95,'长沙城区',52,'C','cscq','changshachengqu'),
(96,'南宁城区',55,'N','nncq','nanningchengqu'),(97,'海口城区',56,'H','hkcq','haikouchengqu'),(98,'贵阳城区',58,'G','gycq','guiyangchengqu'),
(99,'昆明城区',59,'K','kmcq','kunmingchengqu'),(100,'拉萨城区',60,'L','lscq','lasachengqu'),(101,'西安城区',61,'X','xacq','xianchengqu'),
(102,'兰州城区',62,'L','lzcq','lanzhouchengqu'),(103,'西宁城区',63,'X','xncq','xiningchengqu'),(104,'银川城区',64,'Y','yccq','yinchuanchengqu'),
(105,'乌鲁木齐城区',65,'W','wlmqcq','wulumuqichengqu');
